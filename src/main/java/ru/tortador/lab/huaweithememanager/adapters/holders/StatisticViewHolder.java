/*
 * Holder for one row of theme statistics. The constructor finds the four text views once. bind
 * casts the item to ThemeStatisticsDialog.ThemeStatistic and copies its time span, likes,
 * downloads and shares into those views.
 */
package ru.tortador.lab.huaweithememanager.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.dialogs.ThemeStatisticsDialog;

public class StatisticViewHolder extends BaseViewHolder {

    private TextView daysView, likesView, downsView, sharesView;

    public StatisticViewHolder(View itemView, Context context) {
        super(itemView, context);
        daysView = itemView.findViewById(R.id.time_span);
        likesView = itemView.findViewById(R.id.stat_likes);
        downsView = itemView.findViewById(R.id.stat_downs);
        sharesView = itemView.findViewById(R.id.stat_shares);
    }

    @Override
    public void bind(BaseViewHolder baseHolder, Object o) {
        // Throws ClassCastException if either the holder or the item has another type.
        StatisticViewHolder statisticViewHolder = (StatisticViewHolder) baseHolder;
        ThemeStatisticsDialog.ThemeStatistic stats = (ThemeStatisticsDialog.ThemeStatistic) o;

        // Which TextView.setText overload runs depends on each getter's return type. A
        // CharSequence is shown as is, while an int is looked up as a string resource id.
        statisticViewHolder.daysView.setText(stats.getTimeSpan());
        statisticViewHolder.likesView.setText(stats.getLikes());
        statisticViewHolder.downsView.setText(stats.getDownloads());
        statisticViewHolder.sharesView.setText(stats.getShares());
    }
}
