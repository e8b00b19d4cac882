package com.mitavex.ocr.activity

/** The driving licence scanner that DrivingLicenseOcrHandler starts; its camera work is not in the source. */
class DrivingLicenseOcrActivity : BaseOcrActivity()
