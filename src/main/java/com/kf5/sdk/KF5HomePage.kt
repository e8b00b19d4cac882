/*
 * Shows the KF5 support home screen, where four text entries open the help center, the feedback
 * form, the feedback list and the chat screen, each as a new activity.
 */
package com.kf5.sdk

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kf5.sdk.helpcenter.ui.HelpCenterActivity
import com.kf5.sdk.im.ui.KF5ChatActivity
import com.kf5.sdk.ticket.ui.FeedBackActivity
import com.kf5.sdk.ticket.ui.LookFeedBackActivity

class KF5HomePage : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.kf5_home_page_fragement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireView returns the view inflated in onCreateView, and context is the host, which is
        // non-null while that view exists.
        requireView().findViewById<TextView>(R.id.tvHelpCenter).setOnClickListener {
            startActivity(Intent(context, HelpCenterActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvFeedBack).setOnClickListener {
            startActivity(Intent(context, FeedBackActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvLookFeedBack).setOnClickListener {
            startActivity(Intent(context, LookFeedBackActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvIM).setOnClickListener {
            startActivity(Intent(context, KF5ChatActivity::class.java))
        }
    }

}
