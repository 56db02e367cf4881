package com.ixradex.util;

import net.base.components.utils.ExiuCallBack;

/**
 * A callback that shows nothing while its request runs, for requests made in the background
 * (polling).
 */
public abstract class ExiuNoLoadingCallback<T> extends ExiuCallBack<T> {
}
