/*
 * Stateless object taking any ViewModelToViewComponent; invoking it has no effect beyond returning
 * Unit.
 */
package com.fenlenor.dataBinding

object SelectedNoop5 : (DataBindingComponent.ViewModelToViewComponent<*, *>) -> Unit by { }
