package com.platform.dai.main.view;

/**
 * What the main page offers its presenter and tabs.
 */
public interface MainView {

    void selectSecondPage();

    void selectThirdPage();

    void launchAwardsActivity();

    void applyThemeColor(String color1, String color2, String color3);
}
