package com.fenlenor.android.renderer
