/*
 * Holder that looks up no child views; bind ignores both arguments, so the row shows only what its
 * layout already contains.
 */
package ru.tortador.lab.huaweithememanager.adapters.holders;

import android.content.Context;
import android.view.View;

public class EmptyViewHolder extends BaseViewHolder {

    public EmptyViewHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    public void bind(BaseViewHolder baseHolder, Object o ) {
        // nothing to bind
    }
}
