/*
 * Wraps one root view and gives chainable setters for its child views, each looked up by id. Every
 * setter goes through getView, which first checks viewCache and only calls findViewById on a miss,
 * storing the result for later calls. Each setter then applies its change only if the found view
 * passes a type check, such as TextView, ImageView or Checkable, and otherwise does nothing. All
 * setters return this, so several changes to one item can be written as a single chain of calls on
 * the same holder.
 */
package com.fenlenor.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.fenlenor.cache.MemoryCache
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.PhoneUtil

class ViewHolder(val rootView: View) {
    /**
     * Holds child views already found under this root, so repeated setter calls on the same id
     * skip findViewById; it is built with 20 as its argument and shared by every method below.
     */
    private val viewCache = MemoryCache<View>(20)

    /**
     * Returns the child view with this id, cast without a check to whatever type the caller asks
     * for, so a wrong R is only noticed where the result is used.
     */
    fun <R> getView(id: Int)  : R {
        // The key joins the root's string form and the id, for example id 42 gives the root's text
        // followed by "_42", so the same id under different roots gives different keys.
        val key = "${rootView.toString()}_$id"
        // A cached view is returned at once; on a miss the view is looked up in the root's tree,
        // stored under the key and returned.
        viewCache.get(key) .also {
            if(it != null){
                return it as R
            }
            val r :R
            val v = rootView.findViewById<View>(id)
            r = v as R
            viewCache.put(key, v)
            return r
        }
    }

    private inline fun <reified V> getAndConfigView(viewId: Int, config:V.() -> Unit) : ViewHolder {
        val view = getView<View>(viewId)
        if (view is V){
            view.config()
        }
        return this
    }

    fun setText(id: Int, text: String) : ViewHolder {
        val view = getView<View>(id)
        if(view is TextView){
            view.setText(text)
        }
        return this
    }

    fun setText(id: Int, resId: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is TextView){
            view.setText(resId)
        }
        return this
    }

    fun setHint(id: Int, hint: String) : ViewHolder {
        val view = getView<View>(id)
        if(view is TextView){
            view.setHint(hint)
        }
        return this
    }

    fun setHint(id: Int, resId: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is TextView){
            view.setHint(resId)
        }
        return this
    }

    fun setTextColor(id: Int, color: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is TextView){
            view.setTextColor(color)
        }
        return this
    }

    /**
     * The color resource is resolved through the context from ContextHolder rather than through
     * the view's own context.
     */
    fun setTextColorResource(id: Int, resId: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is TextView){
            view.setTextColor(ContextHolder.get().resources.getColor(resId))
        }
        return this
    }

    /**
     * Android's TextView.textSize setter reads the number as scaled pixels (sp), so 14f means
     * 14sp.
     */
    fun setTextSize(id: Int, textSize: Float): ViewHolder {
        val view = getView<View>(id)
        if(view is TextView){
            view.textSize = textSize
        }
        return this
    }

    /**
     * The unit is one of the TypedValue COMPLEX_UNIT constants, so the same number can mean px, dp
     * or sp.
     */
    fun setTextSize(id: Int, unit:Int, textSize: Float): ViewHolder {
        val view = getView<View>(id)
        if(view is TextView){
            view.setTextSize(unit, textSize)
        }
        return this
    }

    /**
     * getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX to stop it
     * being scaled again; a 16dp dimension on a density-2 screen arrives as 32f and is shown as
     * 32px, not as 32sp.
     */
    fun setTextSizeResource(id: Int, resId: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is TextView){
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ContextHolder.get().resources.getDimension(resId))
        }
        return this
    }

    fun setBackgroundColor(id: Int, color: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setBackgroundColor(color)
        }
        return this
    }

    fun setBackgroundResource(id: Int, resId: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setBackgroundResource(resId)
        }
        return this
    }

    /**
     * View.background can be set directly only from API 16 (JELLY_BEAN); below that the older
     * setBackgroundDrawable call is used, chosen by the SDK level in PhoneUtil.phoneSDK.
     */
    fun setBackground(id: Int, drawable: Drawable): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            if (PhoneUtil.phoneSDK >= Build.VERSION_CODES.JELLY_BEAN){
                view.background = drawable
            }else{
                view.setBackgroundDrawable(drawable)
            }
        }
        return this
    }

    fun setImageResource(id: Int, resId: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is ImageView){
            view.setImageResource(resId)
        }
        return this
    }

    fun setImageBitmap(id: Int, bitmap: Bitmap): ViewHolder {
        val view = getView<View>(id)
        if(view is ImageView){
            view.setImageBitmap(bitmap)
        }
        return this
    }

    fun setImageDrawable(id: Int, drawable: Drawable): ViewHolder {
        val view = getView<View>(id)
        if(view is ImageView){
            view.setImageDrawable(drawable)
        }
        return this
    }

    fun setImageURI(id: Int, uri: Uri): ViewHolder {
        val view = getView<View>(id)
        if(view is ImageView){
            view.setImageURI(uri)
        }
        return this
    }

    /**
     * The found view is passed to the loader with no type check, so the loader decides how to cast
     * it and how to load the image.
     */
    fun loadImage(id: Int, loader: (imageView:View) -> Unit): ViewHolder {
        loader(getView(id))
        return this
    }

    /**
     * One value is applied to all four sides, so setPadding(id, 8) gives left, top, right and
     * bottom each 8 pixels.
     */
    fun setPadding(id: Int, padding: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setPadding(padding, padding, padding, padding)
        }
        return this
    }

    fun setPadding(id: Int, paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
        return this
    }

    /**
     * The other three sides are read back from the view so that only the left padding changes; the
     * next three setters follow the same pattern for their own side.
     */
    fun setPaddingLeft(id: Int, paddingLeft: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setPadding(paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        }
        return this
    }

    fun setPaddingTop(id: Int, paddingTop: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, view.paddingBottom)
        }
        return this
    }

    fun setPaddingRight(id: Int, paddingRight: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setPadding(view.paddingLeft, view.paddingTop, paddingRight, view.paddingBottom)
        }
        return this
    }

    fun setPaddingBottom(id: Int, paddingBottom: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom)
        }
        return this
    }

    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setVisibility(id: Int, visibility: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.visibility = visibility
        }
        return this
    }

    /**
     * compoundDrawables is ordered left, top, right, bottom, so indexes 1 to 3 keep the other
     * sides as they were; setCompoundDrawables uses the drawable's current bounds, so the caller
     * must have set bounds on it or it will not be drawn.
     */
    fun setCompoundDrawableLeft(id: Int, drawable: Drawable): ViewHolder{
        val view = getView<View>(id)
        if (view is TextView){
            val drawables = view.compoundDrawables
            view.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3])
        }
        return this
    }
    /**
     * Replaces index 1, the top slot, and keeps the left, right and bottom drawables; the drawable
     * needs bounds set, as for the left side.
     */
    fun setCompoundDrawableTop(id: Int, drawable: Drawable): ViewHolder{
        val view = getView<View>(id)
        if (view is TextView){
            val drawables = view.compoundDrawables
            view.setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3])
        }
        return this
    }
    /**
     * Replaces index 2, the right slot, and keeps the left, top and bottom drawables.
     */
    fun setCompoundDrawableRight(id: Int, drawable: Drawable): ViewHolder{
        val view = getView<View>(id)
        if (view is TextView){
            val drawables = view.compoundDrawables
            view.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3])
        }
        return this
    }
    /**
     * Replaces index 3, the bottom slot, and keeps the left, top and right drawables.
     */
    fun setCompoundDrawableBottom(id: Int, drawable: Drawable): ViewHolder{
        val view = getView<View>(id)
        if (view is TextView){
            val drawables = view.compoundDrawables
            view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawable)
        }
        return this
    }

    /**
     * Only views that implement Checkable, such as CheckBox, are changed; other view types are
     * left as they are.
     */
    fun isChecked(id: Int, checked: Boolean): ViewHolder {
        val view = getView<View>(id)
        if(view is Checkable){
            view.isChecked = checked
        }
        return this
    }

    fun isSelected(id: Int, selected: Boolean): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.isSelected = selected
        }
        return this
    }

    fun isFocusable(id: Int, focusable: Boolean): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.isFocusable = focusable
        }
        return this
    }

    /**
     * The result of requestFocus, whether focus was actually taken, is ignored and the holder is
     * returned anyway.
     */
    fun setFocus(id: Int): ViewHolder{
        val view = getView<View>(id)
        if(view is View){
           view.requestFocus()
        }
        return this
    }

    fun isEnabled(id: Int, enabled: Boolean): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.isEnabled = enabled
        }
        return this
    }

    fun isClickable(id: Int, clickable: Boolean): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.isClickable = clickable
        }
        return this
    }

    fun isLongClickable(id: Int, longClickable: Boolean): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.isLongClickable = longClickable
        }
        return this
    }

    /**
     * The type is a set of InputType flags and applies only to TextView and its subclasses such as
     * EditText.
     */
    fun setInputType(id: Int, type: Int): ViewHolder {
        val view = getView<View>(id)
        if(view is TextView){
            view.inputType = type
        }
        return this
    }
    /**
     *  设置单行
     */
    fun isSingleLine(id: Int, singleLine: Boolean): ViewHolder{
       // setSingleLine(true) limits the text to one line and makes it scroll sideways, while false
       // allows several lines again.
       val view = getView<View>(id)
        if(view is TextView){
            view.setSingleLine(singleLine)
        }
        return this
    }

    /**
     *  设置展示模式 自动 center等
     */
    fun setScaleType(id: Int, scaleType: ImageView.ScaleType):ViewHolder{
        // Applies only to ImageView; any other view type found under this id is left unchanged.
        val view = getView<View>(id)
        if(view is ImageView){
            view.scaleType = scaleType
        }
        return this
    }

    /**
     * Android's View.setOnClickListener also makes the view clickable, so it overrides an earlier
     * isClickable(id, false).
     */
    fun setOnClickListener(id: Int, listener: View.OnClickListener): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setOnClickListener(listener)
        }
        return this
    }

    /**
     * As with click listeners, setting a long-click listener also makes the view long-clickable.
     */
    fun setOnLongClickListener(id: Int, listener: View.OnLongClickListener): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setOnLongClickListener(listener)
        }
        return this
    }

    /**
     * The listener sees each touch event before the view's own handling, and returning true from
     * it consumes the event.
     */
    fun setOnTouchListener(id: Int, listener: View.OnTouchListener): ViewHolder {
        val view = getView<View>(id)
        if(view is View){
            view.setOnTouchListener(listener)
        }
        return this
    }




}
