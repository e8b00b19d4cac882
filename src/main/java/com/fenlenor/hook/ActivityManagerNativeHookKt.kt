package com.fenlenor.hook
