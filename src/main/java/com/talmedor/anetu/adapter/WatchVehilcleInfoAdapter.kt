/*
 * Pager adapter that shows a vehicle's last known data on one or two pages: a car page and then a
 * product page when isVehilcle is set, otherwise only the product page. Page views are inflated
 * once and kept in fields, so a page the pager destroys is added back later as the same view. Each
 * page view keeps its view holder as a keyed tag, and update and showRefreshLocationView reach the
 * holders through that tag. The data is also stored so that pages built later start filled.
 */
package com.talmedor.anetu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.talmedor.anetu.R
import com.talmedor.anetu.common.data.ProdData
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.util.IProductDrawer

class WatchVehilcleInfoAdapter(context: Context, private val prodDrawer: IProductDrawer) : PagerAdapter(), IRemoveProduct {
    private val inflater = LayoutInflater.from(context)!!
    private val tagKey = R.layout.watch_vehilcle_info_car
    private var container: ViewGroup? = null
    var data: VehicleLastPosData? = null
    private var watchVehilcleInfoCar: View? = null
    private var watchVehilcleInfoProduct: View? = null
    var isVehilcle: Boolean = true

    /**
     * Pages not built yet are skipped here and get the stored data in instantiateItem.
     */
    fun update(data: VehicleLastPosData, showProgress: Boolean = true) {
        this.data = data

        watchVehilcleInfoCar?.let {
            getHolder(it)?.update(data, showProgress)
        }
        watchVehilcleInfoProduct?.let {
            getHolder(it)?.update(data, showProgress)
        }
    }

    fun showRefreshLocationView(prod: ProdData?) {
        // Stays null until the product page has been built, and then nothing is shown.
        val holder = watchVehilcleInfoProduct?.let { getHolder(it) as ProdDataViewHolder? }
        holder?.showRefreshLocationView(prod)
    }

    override fun removeAllProductFromMap(prodNums: List<String>) {
        // Finds the product page by its plain tag, position 1 or 0. This needs instantiateItem to
        // have run, so that container is set.
        val view = container!!.findViewWithTag<View>(if (isVehilcle) 1 else 0)
        val holder = view.getTag(tagKey) as ProdDataViewHolder
        holder.removeAllProductFromMap(prodNums)
    }

    override fun getCount(): Int {
        // With a vehicle, page 0 is the car page and page 1 the product page; without one, page 0
        // is the product page.
        return if (isVehilcle) 2 else 1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        this.container = container
        val root: View
        if (isVehilcle && position == 0) {
            //车辆信息
            root = (watchVehilcleInfoCar ?: inflater.inflate(R.layout.watch_vehilcle_info_car, container, false)).also { viewCar ->
                BasicDataViewHolder(viewCar as ViewGroup).also {
                    // Each call wraps the view in a new holder and replaces the keyed tag, so
                    // getHolder finds the newest holder.
                    viewCar.setTag(tagKey, it)
                    data?.let { lastPos -> it.update(lastPos) }
                }
                this.watchVehilcleInfoCar = viewCar
            }
        } else {
            //随车产品信息
            root = (watchVehilcleInfoProduct ?: inflater.inflate(R.layout.watch_vehilcle_info_product, container, false)).also { viewProduct ->
                ProdDataViewHolder(viewProduct as ViewGroup, prodDrawer).also {
                    viewProduct.setTag(tagKey, it)
                    data?.let { lastPos -> it.update(lastPos) }
                }
                watchVehilcleInfoProduct = viewProduct
            }
        }
        // removeAllProductFromMap searches for this plain tag, not the keyed one.
        root.tag = position
        // A cached view may still be in the container, and addView throws for a view that already
        // has a parent.
        root.removeFromParent()
        container.addView(root)
        return root
    }

    private fun View.removeFromParent() {
        (parent as ViewGroup?)?.removeView(this)
    }

    private fun getHolder(v: View): UpdateInfo? {
        return v.getTag(tagKey) as UpdateInfo?
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The view stays cached in its field, so instantiateItem can reuse it.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
