/*
 * Gives typed access to the views of the main_drawer_menu_layout resource, whose root is a
 * RelativeLayout. Both inflate overloads create the view tree and pass its root to bind. bind
 * looks up each of the fifteen required views by id and builds the binding only if all of them
 * exist; otherwise it throws with the name of the first one missing. All fields are final and
 * assigned once, so a binding refers to the views that were present when bind ran.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talmedor.anetu.customer.R;

public final class MainDrawerMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btAbout;

  @NonNull
  public final TextView btFollowWechat;

  @NonNull
  public final TextView btLoginSetting;

  @NonNull
  public final TextView btMenuMsg;

  @NonNull
  public final TextView btMenuScan;

  @NonNull
  public final TextView btMyDevices;

  @NonNull
  public final TextView btRefreshData;

  @NonNull
  public final TextView btSetting;

  @NonNull
  public final TextView btShareApp;

  @NonNull
  public final TextView btTestPage;

  @NonNull
  public final TextView btUserCards;

  /**
   * Typed as a plain View, so bind accepts any view class under this id without narrowing it.
   */
  @NonNull
  public final View line;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The layout must declare a SimpleDraweeView, or a subclass of it, under the id
   * simpleDraweeView; otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final SimpleDraweeView simpleDraweeView;

  @NonNull
  public final TextView tvUserName;

  private MainDrawerMenuLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView btAbout,
      @NonNull TextView btFollowWechat, @NonNull TextView btLoginSetting,
      @NonNull TextView btMenuMsg, @NonNull TextView btMenuScan, @NonNull TextView btMyDevices,
      @NonNull TextView btRefreshData, @NonNull TextView btSetting, @NonNull TextView btShareApp,
      @NonNull TextView btTestPage, @NonNull TextView btUserCards, @NonNull View line,
      @NonNull ScrollView scrollView, @NonNull SimpleDraweeView simpleDraweeView,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btAbout = btAbout;
    this.btFollowWechat = btFollowWechat;
    this.btLoginSetting = btLoginSetting;
    this.btMenuMsg = btMenuMsg;
    this.btMenuScan = btMenuScan;
    this.btMyDevices = btMyDevices;
    this.btRefreshData = btRefreshData;
    this.btSetting = btSetting;
    this.btShareApp = btShareApp;
    this.btTestPage = btTestPage;
    this.btUserCards = btUserCards;
    this.line = line;
    this.scrollView = scrollView;
    this.simpleDraweeView = simpleDraweeView;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDrawerMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the root's layout
    // attributes have no container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDrawerMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root rather than the
    // parent. Passing the parent still lets the root's layout attributes become parameters for
    // that container.
    View root = inflater.inflate(R.layout.main_drawer_menu_layout, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDrawerMenuLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Setting id before each lookup lets the code after the block know which view caused the
    // break. Lookups stop at the first null, so with both btSetting and tvUserName missing, only
    // btSetting is named.
    missingId: {
      id = R.id.btAbout;
      TextView btAbout = rootView.findViewById(id);
      if (btAbout == null) {
        break missingId;
      }

      id = R.id.btFollowWechat;
      TextView btFollowWechat = rootView.findViewById(id);
      if (btFollowWechat == null) {
        break missingId;
      }

      id = R.id.btLoginSetting;
      TextView btLoginSetting = rootView.findViewById(id);
      if (btLoginSetting == null) {
        break missingId;
      }

      id = R.id.btMenuMsg;
      TextView btMenuMsg = rootView.findViewById(id);
      if (btMenuMsg == null) {
        break missingId;
      }

      id = R.id.btMenuScan;
      TextView btMenuScan = rootView.findViewById(id);
      if (btMenuScan == null) {
        break missingId;
      }

      id = R.id.btMyDevices;
      TextView btMyDevices = rootView.findViewById(id);
      if (btMyDevices == null) {
        break missingId;
      }

      id = R.id.btRefreshData;
      TextView btRefreshData = rootView.findViewById(id);
      if (btRefreshData == null) {
        break missingId;
      }

      id = R.id.btSetting;
      TextView btSetting = rootView.findViewById(id);
      if (btSetting == null) {
        break missingId;
      }

      id = R.id.btShareApp;
      TextView btShareApp = rootView.findViewById(id);
      if (btShareApp == null) {
        break missingId;
      }

      id = R.id.btTestPage;
      TextView btTestPage = rootView.findViewById(id);
      if (btTestPage == null) {
        break missingId;
      }

      id = R.id.btUserCards;
      TextView btUserCards = rootView.findViewById(id);
      if (btUserCards == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.simpleDraweeView;
      SimpleDraweeView simpleDraweeView = rootView.findViewById(id);
      if (simpleDraweeView == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view. The cast requires a RelativeLayout
      // root.
      return new MainDrawerMenuLayoutBinding((RelativeLayout) rootView, btAbout, btFollowWechat,
          btLoginSetting, btMenuMsg, btMenuScan, btMyDevices, btRefreshData, btSetting, btShareApp,
          btTestPage, btUserCards, line, scrollView, simpleDraweeView, tvUserName);
    }
    // Converts the id to its resource name so the exception text names the view, for example
    // "<package>:id/line".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
