/*
 * Shows a swipeable pager of local photos whose file paths arrive in the fragment's bundle, with a
 * position counter and a file-name title that follow the selected page. onCreateView binds the
 * views and the click and page listeners; onActivityCreated then builds the adapter from the
 * "path_list" entry and opens the page given by "position". Delete asks for confirmation in a
 * dialog, removes the file through Recorder.runOnBackground, then posts the result through
 * HandlerUtil. The posted step drops the path from the adapter's list, sends a FILES_DELETE
 * notice, and either refreshes the pager or finishes the activity once no photos remain.
 */
package com.jieli.stream.dv.running2.ui.fragment.browse;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.stream.dv.R;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.ui.base.BaseDialogFragment;
import com.jieli.stream.dv.running2.ui.base.BaseFragment;
import com.jieli.stream.dv.running2.ui.dialog.NotifyDialog;
import com.jieli.stream.dv.running2.util.HandlerUtil;
import com.jieli.stream.dv.running2.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private PhotoViewAdapter mAdapter;
    private ViewPager mViewPager;
    private TextView tvCounter, tvTitle;
    /**
     * Holds the confirmation dialog while it is open so either button can dismiss it.
     */
    private BaseDialogFragment mDialog = null;

    /**
     * Dismisses and clears the reference only while the dialog is showing; a dialog already hidden
     * keeps its reference.
     */
    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void deletePhoto() {
        mDialog = NotifyDialog.newInstance("提示", "是否删除该图片？", R.string.dialog_cancel,
                R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        closeDialog();
                    }
                }, new NotifyDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        closeDialog();
                        // The photo deleted is the page current when the delete is confirmed.
                        // Its position is passed on so the result step removes the same list
                        // entry.
                        final int position = mViewPager.getCurrentItem();
                        // The path is read on the calling thread before the background work
                        // starts, so the file removed matches the page seen at confirmation.
                        final String path = mAdapter.getItem(position);
                        Recorder.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(path);
                                boolean result = file.delete();
                                // The outcome of File.delete is passed on unchecked; a false
                                // result is reported later as a toast.
                                deletePhotoResult(result, position);
                            }
                        });
                    }
                });
        mDialog.show(getChildFragmentManager(), "");
    }

    /**
     * Runs its work through HandlerUtil.post, so the list, pager and views are changed from the
     * posted runnable rather than from the background task.
     */
    private void deletePhotoResult(boolean result, int position) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    String path = mAdapter.getItem(position);
                    // remove(Object) drops the first entry equal to the path, so with duplicate
                    // paths the earliest copy goes.
                    mAdapter.getDataList().remove(path);
                    NotifyInfo notifyInfo = new NotifyInfo();
                    notifyInfo.setErrorType(0);
                    notifyInfo.setTopic("FILES_DELETE");
                    notifyInfo.setParams("path", path);
                    Recorder.notify(notifyInfo);
                    if (mAdapter.getCount() == 0) {
                        requireActivity().finish();
                    } else {
                        // Together with getItemPosition returning POSITION_NONE, this makes the
                        // pager rebuild every page from the shortened list.
                        mAdapter.notifyDataSetChanged();
                        // Keeps the index in range after removal: deleting position 2 of 3 leaves
                        // 2 items and shows page 1, while deleting position 0 stays at 0, now the
                        // next photo.
                        int curPosition = position >= mAdapter.getCount() ? mAdapter.getCount() - 1 : position;
                        mViewPager.setCurrentItem(curPosition);
                        setCounter(curPosition, mAdapter.getCount());
                        setTitle(mAdapter.getItem(curPosition));
                    }
                } else {
                    ToastUtil.showToastShort("图片删除失败");
                }
            }
        });
    }

    /**
     * Returns the last separator-delimited segment, e.g. "a/b/c.jpg" gives "c.jpg"; null or empty
     * input gives null, and since split drops trailing empty strings, "a/b/" gives "b".
     */
    private String formatTitle(String path) {
        String result;
        if (!TextUtils.isEmpty(path)) {
            if (!path.contains(File.separator)) {
                result = path;
            } else {
                String[] strings = path.split(File.separator);
                result = strings[strings.length - 1];
            }
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) return;
        Bundle bundle = getBundle();
        if (bundle == null) return;
        // A missing list leaves the adapter with zero items, so the range check below fails and
        // neither counter nor title is set.
        ArrayList<String> list = bundle.getStringArrayList("path_list");
        int curPosition = bundle.getInt("position");
        mAdapter = new PhotoViewAdapter(getActivity().getApplicationContext(), list);
        mViewPager.setAdapter(mAdapter);
        // An out-of-range position leaves the pager on its first page with the counter and title
        // blank.
        if (curPosition >= 0 && curPosition < mAdapter.getCount()) {
            mViewPager.setCurrentItem(curPosition);
            setCounter(curPosition, mAdapter.getCount());
            String path = mAdapter.getItem(curPosition);
            if (!TextUtils.isEmpty(path)) {
                setTitle(path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgGoBack) {
            requireActivity().finish();
        } else if (id == R.id.txtDelete) {
            deletePhoto();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo_view, container, false);
        mViewPager = v.findViewById(R.id.photo_view_pager);
        tvCounter = v.findViewById(R.id.photo_view_counter);
        tvTitle = v.findViewById(R.id.photo_view_title);
        // Converts 15 dp to pixels, e.g. density 3.0 gives a 45-pixel gap between pages.
        int mPageMargin = (int) (getResources().getDisplayMetrics().density * 15);
        mViewPager.setPageMargin(mPageMargin);
        mViewPager.setOnPageChangeListener(this);
        v.findViewById(R.id.imgGoBack).setOnClickListener(this);
        v.findViewById(R.id.txtDelete).setOnClickListener(this);
        return v;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The listener is attached in onCreateView, before onActivityCreated creates the adapter,
        // so page events can arrive while it is still null.
        if (mAdapter != null) {
            setCounter(position, mAdapter.getCount());
            setTitle(mAdapter.getItem(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setCounter(int position, int size) {
        // Shows a 1-based index, so position 0 of 5 items is formatted with 1 and 5.
        String counterFormat = getString(R.string.counter_format, position + 1, size);
        if (null != tvCounter) {
            tvCounter.setText(counterFormat);
        }
    }

    private void setTitle(String path) {
        if (!TextUtils.isEmpty(path) && tvTitle != null) {
            String title = formatTitle(path);
            tvTitle.setText(title);
        }
    }

    /**
     * Builds each page as a new zoomable view loaded by Glide from the path at that position; the
     * list it wraps is the same one the fragment edits on delete.
     */
    private static class PhotoViewAdapter extends PagerAdapter {

        private final Context mContext;
        private final List<String> dataList;

        PhotoViewAdapter(Context context, List<String> dataList) {
            this.mContext = context;
            this.dataList = dataList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
            return dataList == null ? 0 : dataList.size();
        }

        public List<String> getDataList() {
            return dataList;
        }

        public String getItem(int position) {
            String path;
            // Positions past the end, or a null list, give null instead of throwing.
            if (dataList == null || position >= dataList.size()) {
                path = null;
            } else {
                path = dataList.get(position);
            }
            return path;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(mContext);
            imageView.enable();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = getItem(position);
            // The default picture is shown while loading and again if the file cannot be loaded,
            // such as after it was deleted.
            Glide.with(imageView).load(path).error(R.mipmap.ic_default_picture).placeholder(R.mipmap.ic_default_picture).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages, so no stale view of a deleted photo stays in the pager.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }
    }
}
