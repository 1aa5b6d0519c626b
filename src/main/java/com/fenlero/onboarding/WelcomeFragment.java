/*
 * Shows the first onboarding screen, where the user picks English or Arabic and then moves on to
 * the HD feature screen. onCreateView goes fullscreen and inflates the layout. It then calls
 * initializeViews, which caches the views and marks the stored language, and
 * setupLanguageSelection, which attaches the option listeners. This order matters because the
 * listeners and tick updates use the cached fields. Choosing a language updates the ticks,
 * re-reads two strings in that locale, saves the choice through LanguageUtils and flips the layout
 * direction.
 */
package com.fenlero.onboarding;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.fenlero.R;
import com.fenlero.utils.LanguageUtils;
import com.fenlero.utils.ThemeUtils;

import java.util.Locale;

public class WelcomeFragment extends Fragment {

    /**
     * Kept so setLanguage can change the layout direction of the whole screen after a choice.
     */
    private View rootView;
    private Button nextButton;
    private TextView welcomeText;
    private LinearLayout englishOption;
    private LinearLayout arabicOption;
    private ImageView englishTick;
    private ImageView arabicTick;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before the layout exists; it edits the activity window, which is reachable
        // because the fragment is already attached.
        setFullscreen(true);

        rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
        initializeViews(rootView);
        setupLanguageSelection();

        return rootView;
    }

    private void initializeViews(View view) {
        nextButton = view.findViewById(R.id.nextButton);
        welcomeText = view.findViewById(R.id.welcomeText);
        englishOption = view.findViewById(R.id.englishOption);
        arabicOption = view.findViewById(R.id.arabicOption);
        englishTick = view.findViewById(R.id.englishTick);
        arabicTick = view.findViewById(R.id.arabicTick);

        // Next only moves forward; the chosen language was already saved when its option was
        // tapped.
        nextButton.setOnClickListener(v -> ((OnboardingActivity) requireActivity()).showFragment(new FeatureHDWithoutWatermark()));

        // Устанавливаем начальное состояние в зависимости от текущего языка
        String currentLocale = LanguageUtils.getCurrentLanguage(requireContext());
        // Must run after the tick views are found, since it dereferences englishTick and
        // arabicTick.
        updateLanguageSelectionUI(currentLocale);
    }

    private void setupLanguageSelection() {
        // Устанавливаем обработчики нажатия на опции выбора языка
        englishOption.setOnClickListener(v -> setLanguage("en"));
        arabicOption.setOnClickListener(v -> setLanguage("ar"));
    }

    private void setLanguage(String languageCode) {
        // Обновляем интерфейс для выбранного языка
        updateLanguageSelectionUI(languageCode);

        // Устанавливаем выбранный язык для контекста
        Context context = requireContext();
        // Combined with the locale set below, this configuration builds a localized context whose
        // strings follow languageCode.
        Configuration config = context.getResources().getConfiguration();

        Locale locale = new Locale(languageCode);
        // Locale.setDefault changes the JVM-wide default, affecting every later locale-sensitive
        // formatting call in the process.
        Locale.setDefault(locale);
        config.setLocale(locale);
        Context localizedContext = context.createConfigurationContext(config);

        // Only these two texts are refreshed in place; other strings on the screen keep the
        // language they were inflated with.
        welcomeText.setText(localizedContext.getString(R.string.welcome_to_fenlero));
        nextButton.setText(localizedContext.getString(R.string.next));

        // Сохраняем выбранный язык
        LanguageUtils.setAppLanguage(context, languageCode, false);

        // Изменяем направление текста в зависимости от выбранного языка
        if (languageCode.equals("ar")) {
            // Only "ar" gives right-to-left; "en" and any other code lay out left-to-right.
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void updateLanguageSelectionUI(String languageCode) {
        // Показываем/скрываем галочки в зависимости от выбранного языка
        englishTick.setVisibility(languageCode.equals("en") ? View.VISIBLE : View.GONE);
        // Codes other than "en" and "ar", e.g. "fr", hide both ticks.
        arabicTick.setVisibility(languageCode.equals("ar") ? View.VISIBLE : View.GONE);
    }

    public void setFullscreen(boolean fullscreen) {
        int flags = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
        if (fullscreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (ThemeUtils.getCurrentThemeMode(requireContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
                // Dark mode keeps the status bar icons light
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        if (fullscreen) {
            requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
