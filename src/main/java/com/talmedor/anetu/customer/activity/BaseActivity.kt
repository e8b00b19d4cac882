/*
 * Gives this module's activities a local base over the shared BaseActivity.
 */
package com.talmedor.anetu.customer.activity

abstract class BaseActivity : com.talmedor.anetu.share.BaseActivity()
