package com.mitavex.ocr.activity

/** The ID card scanner that IdCardOcrHandler starts; its camera work is not in the source. */
class IdCameraActivity : BaseOcrActivity()
