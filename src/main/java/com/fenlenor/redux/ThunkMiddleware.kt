/*
 * Implements thunk middleware: an action that is a function of zero, one or two parameters is
 * called with the dispatch given to invoke (not next) and getState as its arity allows, and a
 * non-null, non-Unit result goes on to next. Any other action goes to next unchanged.
 */
package com.fenlenor.redux

class ThunkMiddleware<State> : (Dispatch<Any>, () -> State) -> (Dispatch<Any>) -> Dispatch<Any> {

    override operator fun invoke(
        dispatch: Dispatch<Any>,
        getState: () -> State
    ): (Dispatch<Any>) -> Dispatch<Any> = { next ->
        { action ->
            if (action is Function<*>) {
                // A function of any other arity throws IllegalArgumentException.
                val any: Any? = when (action) {
                    is Function0<*> -> {
                        action.invoke()
                    }
                    is Function1<*, *> -> {
                        (action as (Dispatch<Any>) -> Any?).invoke(dispatch)
                    }
                    is Function2<*, *, *> -> {
                        (action as (Dispatch<Any>, () -> State) -> Any?).invoke(dispatch, getState)
                    }
                    else -> throw IllegalArgumentException("仅支持函数 () -> Any、(Dispatch) -> Any、(Dispatch, getState) -> Any")
                }
                // Thunks that return nothing useful are not dispatched further
                if (any != null && any !is Unit && any !is Void) {
                    next.invoke(any)
                }
            } else {
                next.invoke(action)
            }
        }
    }
}
