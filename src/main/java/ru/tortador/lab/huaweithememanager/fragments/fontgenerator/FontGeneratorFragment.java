/*
 * Builds a font package from a TTF file the user picks, in two steps. Step one asks for storage
 * permission, opens a file picker filtered to .ttf, copies the picked file into the fonts cache
 * under a fixed name and previews it in a WebView that loads that cached file. The Next button
 * then shows an ad and flips to step two, where the typed font name drives the preview; Generate
 * hands the assets, the name and a snapshot of the preview to a ThemeExportTask.
 * GeneratorClickListener, FontNameWatcher and GenerationCallback hold this fragment and read or
 * write its package-private fields.
 */
package ru.tortador.lab.huaweithememanager.fragments.fontgenerator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

import ru.tortador.lab.huaweithememanager.Managers.Dialog.SweetAlertDialog;
import ru.tortador.lab.huaweithememanager.R;
import ru.tortador.lab.huaweithememanager.core.DialogUtils;
import ru.tortador.lab.huaweithememanager.settings.CachePaths;
import ru.tortador.lab.huaweithememanager.themes.AdLoader;
import ru.tortador.lab.huaweithememanager.themeEditor.viewmodels.ThemeExportTask;

public class FontGeneratorFragment extends Fragment {
    // Variables
    Context context;
    Button pickFontButton, nextButton;
    String fontName;
    AdLoader adLoader;
    /**
     * Set once a picked path passes the ttf check; GeneratorClickListener ignores Next until then.
     */
    boolean fontFileChosen = false;
    /**
     * False while step one is shown; the first Next flips to step two and sets it, and later taps
     * generate.
     */
    boolean step2Shown = false;
    SweetAlertDialog progressDialog;

    // UI
    private WebView previewWebView;
    ViewFlipper flipper;

    private EditText fontNameInput;
    private int permissionRequestCode = 22;
    private View.OnClickListener buttonClickListener = new GeneratorClickListener(this);
    private ThemeExportTask.Callback generationCallback = new GenerationCallback(this);
    private TextWatcher fontNameWatcher = new FontNameWatcher(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.font_generator_step1, container, false);
        getArguments();
        context = container.getContext();

        pickFontButton = rootView.findViewById(R.id.bnt_gen_test);
        previewWebView = rootView.findViewById(R.id.web1);
        nextButton = rootView.findViewById(R.id.bnt_gen_nextStep2);
        flipper = rootView.findViewById(R.id.vf);
        fontNameInput = rootView.findViewById(R.id.fontName_input);

        nextButton.setVisibility(View.GONE);
        previewWebView.setVisibility(View.INVISIBLE);
        // With ADJUST_PAN the window is shifted rather than resized when the keyboard opens for
        // the name field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        pickFontButton.setOnClickListener(buttonClickListener);
        nextButton.setOnClickListener(buttonClickListener);
        fontNameInput.addTextChangedListener(fontNameWatcher);

        // Shows the placeholder page; the WebView itself stays invisible until copyFontFile makes
        // it visible.
        resetPreview();
        adLoader = new AdLoader(context, AdLoader.AdUnit.create());
        return rootView;
    }

    private void openFilePicker() {
        // Request code 1 must match the check in onActivityResult; the case-sensitive filter lists
        // only names ending in lowercase .ttf, starting at the external storage root with hidden
        // files shown.
        new MaterialFilePicker()
                .withSupportFragment(this)
                .withRequestCode(1)
                .withPath(Environment.getExternalStorageDirectory().toString())
                .withFilter(Pattern.compile(".*\\.ttf$"))
                .withFilterDirectories(false)
                .withHiddenFiles(true)
                .withTitle(getString(R.string.fontGenerator1_FileChooserTitle))
                .start();
    }

    /**
     * Opens the picker at once when write permission is granted, or below Android M where runtime
     * requests do not exist; otherwise it requests the permission and continues in
     * onRequestPermissionsResult.
     */
    protected void onPrimaryAction() {
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permission != PackageManager.PERMISSION_GRANTED) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            else openFilePicker();
        } else {
            openFilePicker();
        }
    }

    final void generateFont() {
        // A null, empty or blank name only sets an error on the field and returns, so no dialog or
        // task starts.
        if (fontName == null || fontName.trim().isEmpty()) { fontNameInput.setError(getString(R.string.fontGenerator_nameMissing_i9)); return; }
        showProgressDialog();
        ThemeExportTask task = new ThemeExportTask(context.getAssets(), fontName);
        // The snapshot is taken from the WebView as currently rendered, which FontNameWatcher
        // keeps in step with the typed name; it is null if capturing failed.
        task.setPreviewBitmap(captureWebViewBitmap(previewWebView));
        task.addCallback(generationCallback);
        task.execute();
    }

    public void showProgressDialog() {
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText(getString(R.string.fontGenerator2_GeneratingPros));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Draws the WebView into a bitmap as wide as the view and as tall as its scaled content,
     * rounded to the nearest pixel: content height 333 at scale 1.5 gives 499.5 + 0.5, cast to
     * 500. Any exception, such as createBitmap rejecting a zero width or height, is printed and
     * null is returned.
     */
    private Bitmap captureWebViewBitmap(WebView webView) {
        try {
            float scale = webView.getScale();
            int height = (int) (webView.getContentHeight() * scale + 0.5);
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String buildPreviewHtml(String text) {
        File fontPath = new File(CachePaths.INSTANCE.getFontsPath(), "DroidSansChinese.ttf");
        return "<style type=\"text/css\">\n    " +
                "@font-face {\n        " +
                "font-family: MyFont;\n        " +
                "src: url(\"" + "file://" + fontPath.toString() + "\")\n    " +
                "}\n    " +
                "body,\n    * {\n        " +
                "font-family: MyFont;\n        " +
                "font-size: 30px;\n        " +
                "text-align: center;\n    " +
                "}\n    " +
                "#inner {\n        " +
                "position: relative;\n        " +
                "transform: translate(0px, -50%);\n        " +
                "top: 50%;\n    " +
                "}\n" +
                "</style>" +
                "<div id=\"inner\" style=\"direction:ltr\">" + text + "</div>";
    }

    /**
     * Same page as buildPreviewHtml, but at 20px with a fixed placeholder asking for a ttf file.
     */
    private String buildEmptyPreviewHtml() {
        File fontPath = new File(CachePaths.INSTANCE.getFontsPath(), "DroidSansChinese.ttf");
        return "<style type=\"text/css\">\n    " +
                "@font-face {\n        " +
                "font-family: MyFont;\n        " +
                "src: url(\"" + "file://" + fontPath.toString() + "\")\n    " +
                "}\n    " +
                "body,\n    * {\n        " +
                "font-family: MyFont;\n        " +
                "font-size: 20px;\n        " +
                "text-align: center;\n    " +
                "}\n    " +
                "#inner {\n        " +
                "position: relative;\n        " +
                "transform: translate(0px, -50%);\n        " +
                "top: 50%;\n    " +
                "}\n" +
                "</style>" +
                "<div id=\"inner\" style=\"direction:ltr\">Font preview is not available <br/> " +
                "Choose ttf file</div>";
    }

    /**
     * An empty name falls back to the default preview string; Latin text, digits and symbols are
     * appended so the font is shown on several kinds of glyph. The cache is cleared first, since
     * every pick is stored under the same file path.
     */
    void showPreview(String text) {
        previewWebView.clearCache(true);
        previewWebView.loadDataWithBaseURL("", buildPreviewHtml((text.length() > 0 ? text
                : getString(R.string.fontGenerator1_YourFontPreview)) + "<br/> Example Studio <br/> 12345!@#$%"), "text/html", "utf-8", null);
    }

    private void resetPreview() {
        previewWebView.clearCache(true);
        previewWebView.loadDataWithBaseURL("", buildEmptyPreviewHtml(), "text/html", "utf-8", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String filePath = data.getStringExtra("result_file_path");
            if(!filePath.contains("ttf")) {
                DialogUtils.showDownloadErrorDialog(context);
            } else {
                copyFontFile(filePath);
                nextButton.setVisibility(View.VISIBLE);
                fontFileChosen = true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if(requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker();
            } else {
                DialogUtils.showPermissionDialog(context, permissionRequestCode);
            }
        }
    }

    /**
     * Copies the file in 1 KB chunks into the fonts cache as DroidSansChinese.ttf, creating the
     * directory when needed and overwriting any earlier copy, so the preview HTML always loads the
     * latest pick. An IOException is printed, and the preview, its visibility and the button label
     * are still updated afterwards.
     */
    public void copyFontFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            BufferedInputStream buf = new BufferedInputStream(in);
            File fontsPath = new File(CachePaths.INSTANCE.getFontsPath());
            fontsPath.mkdirs();
            OutputStream out = new FileOutputStream(new File(fontsPath.toString(), "DroidSansChinese.ttf"));

            byte[] buff = new byte[1024];
            int len;
            while ((len = buf.read(buff)) != -1) {
                out.write(buff, 0, len);
            }

            in.close();
            out.flush();
            out.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        showPreview(getString(R.string.fontGenerator1_YourFontPreview));
        previewWebView.setVisibility(View.VISIBLE);
        pickFontButton.setText(getString(R.string.fontGenerator1_ButtonChooseAnotherFont));
    }

    /**
     * The arguments bundle is empty; onCreateView reads nothing from it.
     */
    public static FontGeneratorFragment newInstance() {
        Bundle args = new Bundle();
        FontGeneratorFragment fragment = new FontGeneratorFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
