/*
 * Lets the user choose which comic languages to show and which interface language to use, and
 * stores both choices. The constructor sets the layout, binds the views, reads the stored settings
 * through loadSettings and wires the click handlers. Each handler edits only the in-memory state
 * (selectedLanguages, selectedUiLanguage) and then calls updateViews to repaint the highlights.
 * Nothing is written until the confirm button: it saves the comic languages, then either notifies
 * the listener and closes, or stores the new interface language and starts MainActivity.
 */
package com.oblalor.manga.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblalor.manga.R;
import com.oblalor.manga.base.App;
import com.oblalor.manga.ui.MainActivity;
import com.oblalor.manga.utils.PreferenceUtils;
import com.oblalor.manga.utils.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

public class ChangeLanguageDialog extends Dialog {

    @BindView(R.id.ll_all_language)
    LinearLayout mLlAllLanguage;
    @BindView(R.id.ll_china)
    LinearLayout mLlChina;
    @BindView(R.id.ll_english)
    LinearLayout mLlEnglish;
    @BindView(R.id.ll_japanese)
    LinearLayout mLlJapanese;
    @BindView(R.id.ll_korean)
    LinearLayout mLlKorean;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.ll_ui_china)
    LinearLayout mLlUiChina;
    @BindView(R.id.ll_ui_english)
    LinearLayout mLlUiEnglish;

    /**
     * Comic-language filter, where an empty list stands for all languages. Entries keep the order
     * they were added in, so the list passed to saveComicLanguages follows load order first and
     * then click order.
     */
    private List<Language> selectedLanguages;
    private Context context;
    private LanguageChangeListener listener;
    // UI language: 2 = Chinese, anything else = English
    private int selectedUiLanguage;
    /**
     * Interface language read from preferences when the dialog loads; confirm compares the
     * selection against it to choose between closing and starting MainActivity.
     */
    private int savedUiLanguage;

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ChangeLanguageDialog setListener(LanguageChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each name is also the text loadSettings searches for in the stored language string, so
     * changing a name changes which stored values match.
     */
    public enum Language {
        ZH("Chinese"),
        UK("English"),
        KR("Korean"),
        JP("Japanese");

        private String name;

        Language(String s) {
            name = s;
        }

        public String getName() {
            return name;
        }
    }

    public ChangeLanguageDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;

        // The layout must be set before binding, and the list must exist before loadSettings,
        // which fills it and calls updateViews on the bound views.
        this.setContentView(R.layout.select_language_dialog);
        ButterKnife.bind(this);

        selectedLanguages = new ArrayList<>();

        loadSettings();

        // Each single-language row toggles its language: tapping Korean twice adds and then
        // removes KR, leaving the list as it was.
        mLlKorean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLanguages.contains(Language.KR)) {
                    selectedLanguages.remove(Language.KR);
                } else {
                    selectedLanguages.add(Language.KR);
                }
                updateViews();
            }
        });

        mLlEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLanguages.contains(Language.UK)) {
                    selectedLanguages.remove(Language.UK);
                } else {
                    selectedLanguages.add(Language.UK);
                }
                updateViews();
            }
        });

        mLlChina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLanguages.contains(Language.ZH)) {
                    selectedLanguages.remove(Language.ZH);
                } else {
                    selectedLanguages.add(Language.ZH);
                }
                updateViews();
            }
        });

        mLlJapanese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLanguages.contains(Language.JP)) {
                    selectedLanguages.remove(Language.JP);
                } else {
                    selectedLanguages.add(Language.JP);
                }
                updateViews();
            }
        });

        // Clearing the list, rather than adding all four, is what selects every language; picking
        // all four rows one by one still leaves this row grey.
        mLlAllLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLanguages.clear();
                updateViews();
            }
        });

        mLlUiChina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two interface rows act as a radio pair: only the value changes, and
                // updateViews highlights exactly one of them.
                selectedUiLanguage = 2;
                updateViews();
            }
        });

        mLlUiEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedUiLanguage = 1;
                updateViews();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsPrefs.saveComicLanguages(selectedLanguages);

                // Comic languages are already saved at this point. Example: stored value 1, user
                // taps Chinese then English; the selection is 1 again, so only the listener runs
                // and the dialog closes.
                if (selectedUiLanguage == savedUiLanguage) {
                    if (listener != null) {
                        listener.onLanguageChanged();
                    }

                    dismiss();
                } else {
                    // A changed interface language is stored and MainActivity is started with
                    // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing
                    // MainActivity in the task; the listener is not called on this path.
                    PreferenceUtils.setUiLanguage(App.context, selectedUiLanguage, true);

                    Intent i = new Intent();
                    i.setClass(context, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel discards every edit, since saving happens only in the confirm handler.
                dismiss();
            }
        });
    }

    public interface LanguageChangeListener {
        void onLanguageChanged();
    }

    /**
     * Matching is by substring: each enum name found anywhere in the stored string adds that
     * language, in the fixed order KR, JP, ZH, UK. An empty or null string leaves the list empty,
     * which means all languages.
     */
    public void loadSettings() {
        String languages = SettingsPrefs.getComicLanguages();

        if (TextUtils.isEmpty(languages)) {
            selectedLanguages.clear();
        } else {
            if (languages.contains(Language.KR.getName())) {
                selectedLanguages.add(Language.KR);
            }
            if (languages.contains(Language.JP.getName())) {
                selectedLanguages.add(Language.JP);
            }
            if (languages.contains(Language.ZH.getName())) {
                selectedLanguages.add(Language.ZH);
            }
            if (languages.contains(Language.UK.getName())) {
                selectedLanguages.add(Language.UK);
            }
        }

        // Both fields start equal, so confirming without touching the interface rows takes the
        // close path.
        savedUiLanguage = PreferenceUtils.getUiLanguage(context);
        selectedUiLanguage = savedUiLanguage;

        updateViews();
    }

    /**
     * Repaints every row from the current state, light blue for selected and grey otherwise, so
     * handlers need not track which row changed.
     */
    private void updateViews() {
        if (selectedLanguages.size() == 0) {
            mLlAllLanguage.setBackground(context.getResources().getDrawable(R.drawable.light_blue_stroke_rectangle));
        } else {
            mLlAllLanguage.setBackground(context.getResources().getDrawable(R.drawable.grey_stroke_rectangle));
        }

        if (selectedLanguages.contains(Language.JP)) {
            mLlJapanese.setBackground(context.getResources().getDrawable(R.drawable.light_blue_stroke_rectangle));
        } else {
            mLlJapanese.setBackground(context.getResources().getDrawable(R.drawable.grey_stroke_rectangle));
        }

        if (selectedLanguages.contains(Language.ZH)) {
            mLlChina.setBackground(context.getResources().getDrawable(R.drawable.light_blue_stroke_rectangle));
        } else {
            mLlChina.setBackground(context.getResources().getDrawable(R.drawable.grey_stroke_rectangle));
        }

        if (selectedLanguages.contains(Language.KR)) {
            mLlKorean.setBackground(context.getResources().getDrawable(R.drawable.light_blue_stroke_rectangle));
        } else {
            mLlKorean.setBackground(context.getResources().getDrawable(R.drawable.grey_stroke_rectangle));
        }

        if (selectedLanguages.contains(Language.UK)) {
            mLlEnglish.setBackground(context.getResources().getDrawable(R.drawable.light_blue_stroke_rectangle));
        } else {
            mLlEnglish.setBackground(context.getResources().getDrawable(R.drawable.grey_stroke_rectangle));
        }

        // Only 2 highlights Chinese; 1 or any other stored value highlights English.
        if (selectedUiLanguage == 2) {
            mLlUiChina.setBackground(context.getResources().getDrawable(R.drawable.light_blue_stroke_rectangle));
            mLlUiEnglish.setBackground(context.getResources().getDrawable(R.drawable.grey_stroke_rectangle));
        } else {
            mLlUiEnglish.setBackground(context.getResources().getDrawable(R.drawable.light_blue_stroke_rectangle));
            mLlUiChina.setBackground(context.getResources().getDrawable(R.drawable.grey_stroke_rectangle));
        }
    }
}
