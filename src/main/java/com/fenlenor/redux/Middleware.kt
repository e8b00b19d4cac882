/*
 * Aliases for a dispatch function and for curried middleware that takes dispatch and getState,
 * then next, then the action.
 */
package com.fenlenor.redux

typealias Dispatch<T> = (T) -> Unit

typealias ReduxMiddleWare<State> = (dispatch: (Any) -> Unit, getState: () -> State) -> (next: (Any) -> Unit) -> (action: Any) -> Unit
