/*
 * Like TextConnector but registers TextNullSafeSetter, which compares styled text as it is and
 * plain text by characters before writing; init then runs.
 */
package com.fenlenor.dataBinding

import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent

class TextSelfConnector<V : android.widget.TextView, VM : Any>(private val init:ViewModelToViewComponent<V, VM>.()->Unit):(ViewModelToViewComponent<V, VM>)->Unit{

    override fun invoke(connectViewModelSelf: ViewModelToViewComponent<V, VM>) {

        with(connectViewModelSelf){
            viewSetter(TextNullSafeSetter)
            init()
        }

    }

}
