package com.fenlenor.media
