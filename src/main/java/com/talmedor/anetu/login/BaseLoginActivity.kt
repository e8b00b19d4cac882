package com.talmedor.anetu.login

import com.talmedor.anetu.share.BaseActivity

/**
 * The login screens (account login and the app lock); the app lock never locks them.
 */
abstract class BaseLoginActivity : BaseActivity()
