/*
 * For one icon pack, shows each installed app the pack has an icon for. Each IconPackApp gets a
 * row with the app name and an icon loaded through Picasso, using a PackageIconRequestHandler
 * transformation built from the app package and the owning fragment's iconPack. bindItem swaps in
 * the list once the fragment's background scan finishes.
 */
package ru.tortador.lab.huaweithememanager.themeEditor.iconpack;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.IconPackApp;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.adapters.BaseViewHolderAdapter;
import ru.tortador.lab.huaweithememanager.core.ImageLoader;
import ru.tortador.lab.huaweithememanager.core.billing.PackageIconRequestHandler;

class IconPackPreviewAdapter extends BaseViewHolderAdapter<List<IconPackApp>, IconPackApp> {

    final IconPackPreviewFragment owner;

    IconPackPreviewAdapter(IconPackPreviewFragment owner, Context context, List<IconPackApp> themes, int rowResID) {
        super(context, themes, rowResID);
        this.owner = owner;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new IconLivePreviewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IconLivePreviewHolder holder = (IconLivePreviewHolder) viewHolder;
        holder.titleText.setText(getItem(position).getName());

        // The launcher icon is only the base request and the placeholder. The transformation
        // receives a key joining package and pack label, the package itself, and the pack.
        ImageLoader.getPicasso(context)
                .load(R.mipmap.ic_launcher)
                .transform(new PackageIconRequestHandler(getItem(position).getPkg() + owner.iconPack.label, getItem(position).getPkg(), owner.iconPack))
                .placeholder(R.mipmap.ic_launcher)
                .fit()
                .into(holder.iconImage);
    }

    @Override
    public int getItemCount() {
        return this.item.size();
    }

    public IconPackApp getItem(int position) {
        return this.item.get(position);
    }

    @Override
    public void bindItem(List<IconPackApp> item) {
        // The list reference is stored, not copied.
        this.item = item;
        this.notifyDataSetChanged();
    }
}
