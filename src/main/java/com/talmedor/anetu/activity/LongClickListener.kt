/*
 * Forwards a long press on any view to the activity's click handling and reports it as consumed.
 */
package com.talmedor.anetu.activity

import android.view.View

internal class LongClickListener(private val activity: VerifyPhoneNumberActivity) : View.OnLongClickListener
{
	override fun onLongClick(view: View): Boolean
	{
		activity.onClick(view)
		return true
	}
}
