/*
 * Lists fonts as cards mixed with special cards, choosing each card's layout from the item's own
 * rType value: 0 font card, 1 search filter, 2 info, 3 legacy, 4 error, and anything else an empty
 * view. setFonts rebuilds the held list in place: it clears it, copies the new fonts, and, when
 * the search header is enabled, inserts the info and search cards on top, an error card third when
 * the emoji font check reports enabled, and the legacy card at the end. Only font cards are bound
 * with data; the other cards are static layouts whose clicks and checkbox changes go to the single
 * ItemClick listener. The list given to the constructor is the same object that setFonts changes.
 */
package ru.tortador.lab.huaweithememanager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.tortador.lab.huaweithememanager.Classes.FontData;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.ImageLoader;
import ru.tortador.lab.huaweithememanager.settings.EmojiFontFixer;

public class FontRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FontData> fonts;
    private ItemClick itemClickListener;
    private Context context;
    /**
     * Starts true and is read only inside setFonts, so it has to be set before setFonts to affect
     * the header cards.
     */
    private boolean showSearchHeader = true;

    public FontRecyclerAdapter(Context c, List<FontData> f) {
        context = c;
        fonts = f;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType values here match the rType numbers that setFonts gives to the header
        // cards.
        if (viewType == 0) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.card_font, parent, false);
            return new ViewHolderCardFont(view);
        } else if (viewType == 1) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.card_fonts_search, parent, false);
            return new ViewHolderCardFontSearch(view);
        } else if (viewType == 2) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.card_font_info, parent, false);
            return new ViewHolderCardFontInfo(view);
        } else if (viewType == 3) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.card_font_show_legacy, parent, false);
            return new ViewHolderCardFontLegacy(view);
        } else if (viewType == 4) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.card_font_show_error, parent, false);
            return new ViewHolderCardFontError(view);
        } else {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.empty_view, parent, false);
            return new ViewHolderEmpty(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only font cards carry data; the other holders need no binding.
        if (holder instanceof ViewHolderCardFont) {
            ViewHolderCardFont viewHolderCardFont = (ViewHolderCardFont) holder;

            viewHolderCardFont.titleView.setText(getFont(position).getTitle());

            // Font Type Detection
            String fontType = getFont(position).getType();
            // Known type constants are replaced by localized labels, and any other type string is
            // shown as it is; getType must not return null because equals is called on it.
            if (fontType.equals(FontData.TYPE_BOLD)) {
                fontType = context.getString(R.string.font_type_bold);
            } else if (fontType.equals(FontData.TYPE_HANDWRITTEN)) {
                fontType = context.getString(R.string.font_type_handwriting);
            } else if (fontType.equals(FontData.TYPE_SERIF)) {
                fontType = context.getString(R.string.font_type_serif);
            }
            viewHolderCardFont.typeView.setText(fontType);

            // Font Screen Processing
            ImageLoader.INSTANCE.load(fonts.get(position).getScreen(), viewHolderCardFont.screenView);
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's rType picks the layout, not its position, so the FontData(2), (1), (4) and
        // (3) cards from setFonts map to the info, search, error and legacy layouts.
        return getFont(position).getrType();
    }

    private FontData getFont(int position) {
        return fonts.get(position);
    }

    public void setFonts(List<FontData> f) {
        // Null input becomes an empty list, and a null held list is replaced, so the clear and add
        // steps below always have a list.
        if (f == null) f = new ArrayList<>();
        if (fonts == null) fonts = new ArrayList<>();

        // If f is the same list object already held, clear empties it before addAll, leaving only
        // the header cards.
        if (fonts.size() > 0) fonts.clear();
        fonts.addAll(f);

        // Header cards: info, search and optionally the error card; legacy card goes last
        if (showSearchHeader) {
            // Example: with fonts A and B and the emoji check false, the list becomes info,
            // search, A, B, legacy, which is 5 items; with the check true it becomes info, search,
            // error, A, B, legacy.
            fonts.add(0, new FontData(2));
            fonts.add(1, new FontData(1));

            // A new EmojiFontFixer is created on each call, so the error card reflects the state
            // at the moment the list is set.
            if (new EmojiFontFixer(context).isEmojiFontEnabled()) {
                fonts.add(2, new FontData(4));
            }

            fonts.add(new FontData(3));
        }

        // A full refresh is needed because both the items and their positions change.
        this.notifyDataSetChanged();
    }

    public void setSearchHeaderEnabled(boolean show) {
        showSearchHeader = show;
    }

    public void setItemClickListener(ItemClick listener) {
        itemClickListener = listener;
    }

    public interface ItemClick {
        void onFontClick(FontData fontData);
        void onDefaultFontClick();
        void onGenerateClick();
        void onLegacyClick();
        void onEnableClick();
        /**
         * The flags are the current checked states of the serif, handwriting and bold boxes, in
         * that order.
         */
        void onSearchFilterChanged(boolean s, boolean h, boolean b);
    }

    public class ViewHolderCardFont extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private TextView typeView;
        private ImageView screenView;

        public ViewHolderCardFont(View fontCard) {
            super (fontCard);
            titleView = (TextView) fontCard.findViewById(R.id.android_gridview_txt);
            typeView = (TextView) fontCard.findViewById(R.id.android_gridview_txt2);
            screenView = (ImageView) fontCard.findViewById(R.id.android_gridview_image);

            fontCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The NO_POSITION guard skips clicks on a card that is being removed or has not been
            // laid out yet.
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) itemClickListener.onFontClick(fonts.get(this.getAdapterPosition()));
        }
    }

    public static class ViewHolderEmpty extends RecyclerView.ViewHolder {
        public ViewHolderEmpty(View layout) {
            super(layout);
        }

    }

    public class ViewHolderCardFontSearch extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private CheckBox serifBox;
        private CheckBox handwritingBox;
        private CheckBox boldBox;

        public ViewHolderCardFontSearch(View fontCard) {
            super(fontCard);
            serifBox = (CheckBox) fontCard.findViewById(R.id.checkBoxFontType_Serif);
            handwritingBox = (CheckBox) fontCard.findViewById(R.id.checkBoxFontType_HandWriting);
            boldBox = (CheckBox) fontCard.findViewById(R.id.checkBoxFontType_Bold);

            // All three boxes are checked before the listener is attached, so building the card
            // does not fire onSearchFilterChanged; each newly created search card starts with all
            // filters on.
            serifBox.setChecked(true);
            handwritingBox.setChecked(true);
            boldBox.setChecked(true);

            serifBox.setOnCheckedChangeListener(this);
            handwritingBox.setOnCheckedChangeListener(this);
            boldBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton b, boolean c) {
            boolean s = serifBox.isChecked();
            boolean h = handwritingBox.isChecked();
            boolean b_ = boldBox.isChecked();

            if (itemClickListener != null) itemClickListener.onSearchFilterChanged(s, h, b_);
        }
    }

    public class ViewHolderCardFontInfo extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView defaultFontView;
        private ImageView generateView;

        public ViewHolderCardFontInfo(View infoCard) {
            super(infoCard);
            defaultFontView = (ImageView) infoCard.findViewById(R.id.android_gridview_defFont);
            generateView = (ImageView) infoCard.findViewById(R.id.android_gridview_generat);
            defaultFontView.setOnClickListener(this);
            generateView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Only the two image views are registered, and clicks on any other view are
                // ignored.
                if (v == defaultFontView) itemClickListener.onDefaultFontClick();
                else if (v == generateView) itemClickListener.onGenerateClick();
            }
        }
    }

    public class ViewHolderCardFontError extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Button enableButton;

        public ViewHolderCardFontError(View infoCard) {
            super(infoCard);
            enableButton = (Button) infoCard.findViewById(R.id.fonts_enable);
            enableButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null && v == enableButton) itemClickListener.onEnableClick();
        }
    }

    public class ViewHolderCardFontLegacy extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolderCardFontLegacy(View infoCard) {
            super(infoCard);
            // The whole legacy card acts as a single button.
            infoCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) itemClickListener.onLegacyClick();
        }
    }
}
