/*
 * Shows a designer's next pay day, the current pay period and an estimated monthly income. All
 * dates are computed in the Pacific/Auckland zone from the User's pay day of the month, and the
 * income arrives as a DesignerAccountModel message observed for this dialog's lifecycle. setUser
 * and setAccountModel must be called before the view is created; with no user, the views stay
 * unfilled.
 */
package ru.tortador.lab.huaweithememanager.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import ru.tortador.lab.huaweithememanager.Classes.User;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.ViewModel.DesignerAccountModel;

/**
 * Dialog used to show estimated income for theme designer
 */


public class DesignerEarningsDialog extends ThemedDialogFragment {

    private TextView payDayView;
    private TextView estMonthView;
    private TextView payPeriodView;

    private DesignerAccountModel accountModel;
    private User user;

    public DesignerEarningsDialog() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.manage_theme_est_stat_dialog, container, false);
        getDialog().setCanceledOnTouchOutside(false);

        payDayView = v.findViewById(R.id.est_stat_pay_day);
        estMonthView = v.findViewById(R.id.est_stat_est_month);
        payPeriodView = v.findViewById(R.id.est_stat_pay_perdiod);

        // A set user is enough to fill the views, because the concatenated pay day always yields
        // text; accountModel must then be set as well.
        if(user != null && !TextUtils.isEmpty(user.getPayDay() + "")){
            showPayDay();
            bindEarnings();
        }

        return v;
    }

    private void bindEarnings(){
        setPayPeriod(payDateText(user) + " - " + currentDateText());
        // Updates the estimate each time the model publishes a message; null messages are skipped.
        accountModel.getMessage().observe(this, earningsString -> {
            if(earningsString != null){
                setEstimatedEarnings(earningsString);
            }
        });
    }

    private String currentDateText(){
        Calendar mCal;
        mCal = Calendar.getInstance(TimeZone.getTimeZone("Pacific/Auckland"));
        String sdText = String.format(Locale.ENGLISH, "%1$td/%1$tm/%1$tY", mCal);
        return sdText;
    }

    /**
     * Gives the start of the current pay period: if the pay day is today or later this month, the
     * period began last month. The day is clamped to that month's length, e.g. pay day 31 with a
     * 30-day previous month gives the 30th.
     */
    private String payDateText(User user){
        Calendar mCal;
        mCal = Calendar.getInstance(TimeZone.getTimeZone("Pacific/Auckland"));

        int currentDay = mCal.get(Calendar.DAY_OF_MONTH);

        if(user.getPayDay() >= currentDay){
            mCal.add(Calendar.MONTH, -1);
        }

        mCal.set(Calendar.DAY_OF_MONTH, Math.min(user.getPayDay(), mCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        String sdText = String.format(Locale.ENGLISH, "%1$td/%1$tm/%1$tY", mCal);
        return sdText;
    }

    /**
     * Gives the next pay day: if it has already passed this month, roll forward a month; on the
     * pay day itself, today is shown. Pay day 10 seen on the 20th gives 10 plus next month's short
     * English name, clamped like payDateText.
     */
    private void showPayDay(){
        Calendar mCal = Calendar.getInstance(TimeZone.getTimeZone("Pacific/Auckland"));

        int currentDay = mCal.get(Calendar.DAY_OF_MONTH);
        if(user.getPayDay() < currentDay){
            mCal.add(Calendar.MONTH, 1);
        }

        String month_name = String.format(Locale.ENGLISH, "%tb", mCal);
        payDayView.setText(String.valueOf(Math.min(user.getPayDay(), mCal.getActualMaximum(Calendar.DAY_OF_MONTH)) + " " + month_name));
    }

    private void setPayPeriod(String dates){
        payPeriodView.setText(dates);
    }

    private void setEstimatedEarnings(String earningsString){
        estMonthView.setText("$" + earningsString);
    }


    public void setUser(User user) {
        this.user = user;
    }

    public void setAccountModel(DesignerAccountModel accountModel) {
        this.accountModel = accountModel;
    }
}
