/*
 * Shows one of several named statuses as its text, each with its own text color. The names come
 * from contentDescription split by the statusSplit attribute. The colors come from a color array
 * resource or from nine single color attributes. Every constructor runs initStatus, which parses
 * the names before setStatus picks the index matching the XML text.
 */
package com.garrolia.statustv

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

class StatusTextView : TextView {
    private var statusIndex = 0
    private lateinit var statusNames: Array<String>
    private lateinit var statusColors: Array<Int>
    private var split = ""

    constructor(context: Context) : super(context) { initStatus(context, null) }
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) { initStatus(context, attrs) }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) { initStatus(context, attrs) }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) { initStatus(context, attrs) }

    private fun initStatus(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.StatusTextView)
        // Without the attribute, names are split on commas, so "On,Off" gives two statuses.
        split = array.getString(R.styleable.StatusTextView_statusSplit) ?: ","

        initStatus()
        
        val colors = mutableListOf<Int>()
        // A result of -1 means no array was given, so the nine single colors are read instead,
        // each white when unset.
        val colorArray=array.getResourceId(R.styleable.StatusTextView_statusColorArray,-1)
        if (colorArray!=-1){
            loadColorArray(colors,colorArray)
        }else {
            colors.add(array.getColor(R.styleable.StatusTextView_statusColor1, Color.WHITE))
            colors.add(array.getColor(R.styleable.StatusTextView_statusColor2, Color.WHITE))
            colors.add(array.getColor(R.styleable.StatusTextView_statusColor3, Color.WHITE))
            colors.add(array.getColor(R.styleable.StatusTextView_statusColor4, Color.WHITE))
            colors.add(array.getColor(R.styleable.StatusTextView_statusColor5, Color.WHITE))
            colors.add(array.getColor(R.styleable.StatusTextView_statusColor6, Color.WHITE))
            colors.add(array.getColor(R.styleable.StatusTextView_statusColor7, Color.WHITE))
            colors.add(array.getColor(R.styleable.StatusTextView_statusColor8, Color.WHITE))
            colors.add(array.getColor(R.styleable.StatusTextView_statusColor9, Color.WHITE))
        }
        array.recycle()
        statusColors = colors.toTypedArray()
        // If the text matches no name, indexOf gives -1 and setStatus ignores it, leaving the
        // index at 0.
        setStatus(statusNames.indexOf(text.toString()))
    }

    /**
     * Re-reads the names from the current contentDescription with the stored separator. It does
     * not change the shown text or color.
     */
    fun initStatus()  {
        statusNames = (contentDescription ?: "").toString().split(split).toTypedArray()
    }

    fun setStatus(value: Int) {
        // A value of -1, or one at or past the name count, leaves the text and index unchanged.
        if (value == -1) return
        val l =  statusNames.size
        if (value >= l) return
        statusIndex = value
        text = statusNames[value]
        // Names without a matching color use white, so with 3 names and 2 colors, index 2 is
        // white.
        setTextColor(statusColors.getOrElse(value) { Color.WHITE })
    }

    fun getStatus():Int{
        return statusIndex
    }

    /**
     * True selects index 0 and false index 1; with only one name, false is ignored.
     */
    fun setDefaultStatus(value: Boolean) {
        setStatus(if (value) 0 else 1)
    }

    fun getDefaultStatus():Boolean{
        return statusIndex==0
    }


    /**
     * An empty array adds no colors, so every status then falls back to white in setStatus.
     */
    private fun loadColorArray(colors: MutableList<Int>, colorArray:Int){
        val typedArray=resources.obtainTypedArray(colorArray)
        val count = typedArray.length()
        if (count>0){
            for (i in 0 until count){
                colors.add(typedArray.getColor(i,Color.WHITE))
            }
        }
        typedArray.recycle()
    }

}
