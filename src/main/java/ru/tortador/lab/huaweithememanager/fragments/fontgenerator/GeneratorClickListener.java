/*
 * Routes clicks from both step buttons. The pick button always starts the permission and picker
 * flow. Next is ignored until a font file is chosen; its first tap shows an ad, flips to step two
 * and relabels it Generate, and every later tap runs generateFont.
 */
package ru.tortador.lab.huaweithememanager.fragments.fontgenerator;

import android.view.View;

import ru.tortador.lab.huaweithememanager.R;

class GeneratorClickListener implements View.OnClickListener {
    final FontGeneratorFragment fragment;

    GeneratorClickListener(FontGeneratorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(v == fragment.pickFontButton) fragment.onPrimaryAction();
        else if(v == fragment.nextButton && fragment.fontFileChosen) {
            if(fragment.step2Shown) fragment.generateFont();
            else {
                fragment.adLoader.showAd();
                fragment.flipper.setDisplayedChild(1);
                fragment.nextButton.setText(fragment.getString(R.string.fontGenerator1_ButtonGenerate));
                fragment.step2Shown = true;
            }

        }
    }
}
