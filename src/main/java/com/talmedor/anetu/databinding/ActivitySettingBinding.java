/*
 * Gives typed, non-null access to the twelve views of the activity_setting layout: six TextView
 * rows and six Switch toggles under a LinearLayout root. Both inflate overloads create the layout
 * and pass its root to bind. bind looks up every child by id in a fixed order and calls the
 * private constructor only after all of them were found, so a built instance always holds all
 * twelve views. Callers show getRoot and work with each control through the public fields.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * The root of the inflated layout, returned by getRoot. bind fills it by casting the view it was
   * given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView feedBack;

  @NonNull
  public final TextView followWechat;

  @NonNull
  public final Switch longBright;

  @NonNull
  public final TextView messageReminder;

  @NonNull
  public final Switch shockSetting;

  @NonNull
  public final Switch switchSmsMessage;

  @NonNull
  public final Switch switchWxMessage;

  @NonNull
  public final TextView textViewLogout;

  @NonNull
  public final TextView tvCashSize;

  @NonNull
  public final Switch voiceSetting;

  @NonNull
  public final TextView wipeCash;

  @NonNull
  public final Switch zoomInButton;

  /**
   * Private, so instances come only from bind once every lookup has succeeded. It stores the
   * references as given and checks nothing.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull TextView feedBack,
      @NonNull TextView followWechat, @NonNull Switch longBright, @NonNull TextView messageReminder,
      @NonNull Switch shockSetting, @NonNull Switch switchSmsMessage,
      @NonNull Switch switchWxMessage, @NonNull TextView textViewLogout,
      @NonNull TextView tvCashSize, @NonNull Switch voiceSetting, @NonNull TextView wipeCash,
      @NonNull Switch zoomInButton) {
    this.rootView = rootView;
    this.feedBack = feedBack;
    this.followWechat = followWechat;
    this.longBright = longBright;
    this.messageReminder = messageReminder;
    this.shockSetting = shockSetting;
    this.switchSmsMessage = switchSmsMessage;
    this.switchWxMessage = switchWxMessage;
    this.textViewLogout = textViewLogout;
    this.tvCashSize = tvCashSize;
    this.voiceSetting = voiceSetting;
    this.wipeCash = wipeCash;
    this.zoomInButton = zoomInButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached. The caller has to place getRoot in the view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. The addView below does the attaching, and when attachToParent is
    // true a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Labeled block: each failed lookup breaks out past the return to the throw below, and id
    // still holds the identifier that was just tried. Example: if feedBack is found but
    // followWechat is not, id was last set to the followWechat id, so followWechat is the name
    // that gets reported.
    missingId: {
      id = com.wwgps.puche.R.id.feedBack;
      TextView feedBack = rootView.findViewById(id);
      if (feedBack == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.followWechat;
      TextView followWechat = rootView.findViewById(id);
      if (followWechat == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.longBright;
      Switch longBright = rootView.findViewById(id);
      if (longBright == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.messageReminder;
      TextView messageReminder = rootView.findViewById(id);
      if (messageReminder == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.shock_setting;
      Switch shockSetting = rootView.findViewById(id);
      if (shockSetting == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.switchSmsMessage;
      Switch switchSmsMessage = rootView.findViewById(id);
      if (switchSmsMessage == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.switchWxMessage;
      Switch switchWxMessage = rootView.findViewById(id);
      if (switchWxMessage == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewLogout;
      TextView textViewLogout = rootView.findViewById(id);
      if (textViewLogout == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvCashSize;
      TextView tvCashSize = rootView.findViewById(id);
      if (tvCashSize == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.voice_setting;
      Switch voiceSetting = rootView.findViewById(id);
      if (voiceSetting == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.wipeCash;
      TextView wipeCash = rootView.findViewById(id);
      if (wipeCash == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.zoomInButton;
      Switch zoomInButton = rootView.findViewById(id);
      if (zoomInButton == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view. The cast throws ClassCastException
      // if the root passed in is not a LinearLayout.
      return new ActivitySettingBinding((LinearLayout) rootView, feedBack, followWechat, longBright,
          messageReminder, shockSetting, switchSmsMessage, switchWxMessage, textViewLogout,
          tvCashSize, voiceSetting, wipeCash, zoomInButton);
    }
    // Runs only on the failure path. getResourceName turns the numeric id into its
    // package:type/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
