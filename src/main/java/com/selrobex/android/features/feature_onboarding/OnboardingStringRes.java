/*
 * Maps onboarding text names to int ids in two ways: first a block of literal ints named by case
 * and letter, then fields copied from com.selrobex.android.R.string during class initialisation.
 * The literal block forms six series: upper and lower case, each with a plain, a 0 and a 1 suffix.
 * Each series rises strictly from A to Z and the series ranges never overlap, so no two literal
 * fields share a value. The literals are compile-time constants, so javac copies them into any
 * class that reads them.
 */
package com.selrobex.android.features.feature_onboarding;

public abstract class OnboardingStringRes {

    /**
     * This is the upper plain series, rising from 2131886437 at A to 2131887996 at Z. The steps
     * are uneven (B to C is 1, C to D is 37), so no id can be computed from a letter's position.
     */
    public static final int resUpperA = 2131886437;

    /**
     * The upper 0 series starts at 2131888101, one above lowercase Z0 at 2131888100, and rises by
     * exactly 1 per letter through T0 at 2131888120.
     */
    public static final int resUpperA0 = 2131888101;

    /**
     * The upper 1 series is the highest range here, running from 2131888161 at A1, one above
     * lowercase Z1, up to 2131889790 at L1.
     */
    public static final int resUpperA1 = 2131888161;

    public static final int resUpperB = 2131886452;

    public static final int resUpperB0 = 2131888102;

    public static final int resUpperB1 = 2131888518;

    public static final int resUpperC = 2131886453;

    public static final int resUpperC0 = 2131888103;

    public static final int resUpperC1 = 2131889112;

    public static final int resUpperD = 2131886490;

    public static final int resUpperD0 = 2131888104;

    public static final int resUpperD1 = 2131889113;

    public static final int resUpperE = 2131886610;

    public static final int resUpperE0 = 2131888105;

    public static final int resUpperE1 = 2131889284;

    public static final int resUpperF = 2131886611;

    public static final int resUpperF0 = 2131888106;

    public static final int resUpperF1 = 2131889309;

    public static final int resUpperG = 2131886747;

    public static final int resUpperG0 = 2131888107;

    public static final int resUpperG1 = 2131889339;

    public static final int resUpperH = 2131887850;

    public static final int resUpperH0 = 2131888108;

    public static final int resUpperH1 = 2131889352;

    public static final int resUpperI = 2131887862;

    public static final int resUpperI0 = 2131888109;

    public static final int resUpperI1 = 2131889365;

    public static final int resUpperJ = 2131887863;

    public static final int resUpperJ0 = 2131888110;

    public static final int resUpperJ1 = 2131889391;

    public static final int resUpperK = 2131887864;

    public static final int resUpperK0 = 2131888111;

    public static final int resUpperK1 = 2131889623;

    public static final int resUpperL = 2131887865;

    public static final int resUpperL0 = 2131888112;

    public static final int resUpperL1 = 2131889790;

    /**
     * From M onward the uppercase letters have only a plain and a 0 field, so the uppercase group
     * holds 64 fields: three each for A to L and two each for M to Z.
     */
    public static final int resUpperM = 2131887866;

    public static final int resUpperM0 = 2131888113;

    public static final int resUpperN = 2131887983;

    public static final int resUpperN0 = 2131888114;

    public static final int resUpperO = 2131887984;

    public static final int resUpperO0 = 2131888115;

    public static final int resUpperP = 2131887985;

    public static final int resUpperP0 = 2131888116;

    public static final int resUpperQ = 2131887986;

    public static final int resUpperQ0 = 2131888117;

    public static final int resUpperR = 2131887987;

    public static final int resUpperR0 = 2131888118;

    public static final int resUpperS = 2131887988;

    public static final int resUpperS0 = 2131888119;

    public static final int resUpperT = 2131887989;

    public static final int resUpperT0 = 2131888120;

    public static final int resUpperU = 2131887990;

    /**
     * U0 breaks the run of single steps: T0 is 2131888120 and U0 is 2131888125, a gap of 5.
     */
    public static final int resUpperU0 = 2131888125;

    public static final int resUpperV = 2131887991;

    public static final int resUpperV0 = 2131888126;

    public static final int resUpperW = 2131887992;

    /**
     * Another gap follows: V0 is 2131888126, then W0 is 2131888128.
     */
    public static final int resUpperW0 = 2131888128;

    /**
     * X skips one value after W (2131887992 to 2131887994), then Y and Z continue in steps of 1.
     */
    public static final int resUpperX = 2131887994;

    public static final int resUpperX0 = 2131888129;

    public static final int resUpperY = 2131887995;

    public static final int resUpperY0 = 2131888130;

    /**
     * Z, at 2131887996, tops the upper plain series; lowercase A0 follows at 2131887997.
     */
    public static final int resUpperZ = 2131887996;

    public static final int resUpperZ0 = 2131888131;

    /**
     * The lower plain series is the lowest range here, from 2131886107 at A to 2131886434 at Z,
     * just below uppercase A at 2131886437.
     */
    public static final int resLowerA = 2131886107;

    /**
     * The lower 0 series opens at 2131887997, one above uppercase Z, then jumps 18 to B0 at
     * 2131888015.
     */
    public static final int resLowerA0 = 2131887997;

    /**
     * The lower 1 series begins one above uppercase Z0 (2131888131) and rises by 1 per letter,
     * from 2131888132 at A1 to 2131888141 at J1.
     */
    public static final int resLowerA1 = 2131888132;

    public static final int resLowerB = 2131886121;

    public static final int resLowerB0 = 2131888015;

    public static final int resLowerB1 = 2131888133;

    public static final int resLowerC = 2131886204;

    public static final int resLowerC0 = 2131888019;

    public static final int resLowerC1 = 2131888134;

    public static final int resLowerD = 2131886260;

    public static final int resLowerD0 = 2131888021;

    public static final int resLowerD1 = 2131888135;

    public static final int resLowerE = 2131886389;

    public static final int resLowerE0 = 2131888022;

    public static final int resLowerE1 = 2131888136;

    public static final int resLowerF = 2131886400;

    public static final int resLowerF0 = 2131888023;

    public static final int resLowerF1 = 2131888137;

    public static final int resLowerG = 2131886405;

    public static final int resLowerG0 = 2131888024;

    public static final int resLowerG1 = 2131888138;

    /**
     * From G to J the lower plain ids run in single steps, 2131886405 to 2131886408; K, at
     * 2131886410, skips one.
     */
    public static final int resLowerH = 2131886406;

    public static final int resLowerH0 = 2131888025;

    public static final int resLowerH1 = 2131888139;

    public static final int resLowerI = 2131886407;

    public static final int resLowerI0 = 2131888026;

    public static final int resLowerI1 = 2131888140;

    public static final int resLowerJ = 2131886408;

    public static final int resLowerJ0 = 2131888027;

    public static final int resLowerJ1 = 2131888141;

    public static final int resLowerK = 2131886410;

    public static final int resLowerK0 = 2131888028;

    /**
     * K1 is 2131888143, two above J1's 2131888141; single steps then resume through V1.
     */
    public static final int resLowerK1 = 2131888143;

    public static final int resLowerL = 2131886411;

    public static final int resLowerL0 = 2131888029;

    public static final int resLowerL1 = 2131888144;

    public static final int resLowerM = 2131886412;

    /**
     * M0, at 2131888031, skips one after L0's 2131888029. The gaps then widen: N0 is 5 higher, O0
     * 4, P0 1 and Q0 10.
     */
    public static final int resLowerM0 = 2131888031;

    public static final int resLowerM1 = 2131888145;

    public static final int resLowerN = 2131886415;

    public static final int resLowerN0 = 2131888036;

    public static final int resLowerN1 = 2131888146;

    public static final int resLowerO = 2131886420;

    public static final int resLowerO0 = 2131888040;

    public static final int resLowerO1 = 2131888147;

    public static final int resLowerP = 2131886421;

    public static final int resLowerP0 = 2131888041;

    public static final int resLowerP1 = 2131888148;

    public static final int resLowerQ = 2131886422;

    public static final int resLowerQ0 = 2131888051;

    public static final int resLowerQ1 = 2131888149;

    public static final int resLowerR = 2131886423;

    /**
     * R0, S0 and T0 each sit 11 above the previous 0 field: 2131888062, 2131888073 and 2131888084.
     */
    public static final int resLowerR0 = 2131888062;

    public static final int resLowerR1 = 2131888150;

    public static final int resLowerS = 2131886425;

    public static final int resLowerS0 = 2131888073;

    public static final int resLowerS1 = 2131888151;

    public static final int resLowerT = 2131886426;

    public static final int resLowerT0 = 2131888084;

    public static final int resLowerT1 = 2131888152;

    public static final int resLowerU = 2131886427;

    public static final int resLowerU0 = 2131888090;

    public static final int resLowerU1 = 2131888153;

    public static final int resLowerV = 2131886428;

    public static final int resLowerV0 = 2131888094;

    public static final int resLowerV1 = 2131888154;

    public static final int resLowerW = 2131886429;

    public static final int resLowerW0 = 2131888095;

    /**
     * W1, at 2131888157, leaves a gap of 3 after V1's 2131888154.
     */
    public static final int resLowerW1 = 2131888157;

    public static final int resLowerX = 2131886430;

    public static final int resLowerX0 = 2131888098;

    public static final int resLowerX1 = 2131888158;

    public static final int resLowerY = 2131886431;

    public static final int resLowerY0 = 2131888099;

    public static final int resLowerY1 = 2131888159;

    /**
     * Z, at 2131886434, sits three above Y's 2131886431 and tops the lower plain series.
     */
    public static final int resLowerZ = 2131886434;

    public static final int resLowerZ0 = 2131888100;

    /**
     * Z1, at 2131888160, closes the lower 1 series; uppercase A1 continues the sequence at
     * 2131888161.
     */
    public static final int resLowerZ1 = 2131888160;

    /**
     * The names the onboarding screens read, each the app's string of that name.
     */
    public static final int activityLevelNext = com.selrobex.android.R.string.activityLevelNext;

    /**
     * The R.string-backed names run in alphabetical order, which is why page1Body comes before
     * page1Title and footerLabel sits between footerFirst and footerSecond.
     */
    public static final int calloutTitle = com.selrobex.android.R.string.calloutTitle;

    public static final int calories = com.selrobex.android.R.string.calories;

    public static final int confirmationBodyText = com.selrobex.android.R.string.confirmationBodyText;

    public static final int confirmationTitle = com.selrobex.android.R.string.confirmationTitle;

    public static final int customerSupportLinkText = com.selrobex.android.R.string.customerSupportLinkText;

    public static final int customerSupportPromptText = com.selrobex.android.R.string.customerSupportPromptText;

    /**
     * The diet goal choices come as Lose, Maintain and Other, each paired with a Description
     * field, with dietGoalTitle after them in sort order.
     */
    public static final int dietGoalLose = com.selrobex.android.R.string.dietGoalLose;

    public static final int dietGoalLoseDescription = com.selrobex.android.R.string.dietGoalLoseDescription;

    public static final int dietGoalMaintain = com.selrobex.android.R.string.dietGoalMaintain;

    public static final int dietGoalMaintainDescription = com.selrobex.android.R.string.dietGoalMaintainDescription;

    public static final int dietGoalOther = com.selrobex.android.R.string.dietGoalOther;

    public static final int dietGoalOtherDescription = com.selrobex.android.R.string.dietGoalOtherDescription;

    public static final int dietGoalTitle = com.selrobex.android.R.string.dietGoalTitle;

    public static final int doneButtonLabel = com.selrobex.android.R.string.doneButtonLabel;

    /**
     * Five email-prefixed fields follow: confirmation text, label, placeholder, supporting text
     * and title.
     */
    public static final int emailConfirmationText = com.selrobex.android.R.string.emailConfirmationText;

    public static final int emailLabel = com.selrobex.android.R.string.emailLabel;

    public static final int emailPlaceholder = com.selrobex.android.R.string.emailPlaceholder;

    public static final int emailSupportingText = com.selrobex.android.R.string.emailSupportingText;

    public static final int emailTitle = com.selrobex.android.R.string.emailTitle;

    /**
     * Four error-prefixed fields follow: confirm, dismiss, message and title.
     */
    public static final int errorConfirm = com.selrobex.android.R.string.errorConfirm;

    public static final int errorDismiss = com.selrobex.android.R.string.errorDismiss;

    public static final int errorMessage = com.selrobex.android.R.string.errorMessage;

    public static final int errorTitle = com.selrobex.android.R.string.errorTitle;

    public static final int firstNameLabel = com.selrobex.android.R.string.firstNameLabel;

    public static final int firstNameSupportingText = com.selrobex.android.R.string.firstNameSupportingText;

    public static final int firstTextButtonLabel = com.selrobex.android.R.string.firstTextButtonLabel;

    public static final int footerFirst = com.selrobex.android.R.string.footerFirst;

    public static final int footerLabel = com.selrobex.android.R.string.footerLabel;

    public static final int footerSecond = com.selrobex.android.R.string.footerSecond;

    public static final int footerThird = com.selrobex.android.R.string.footerThird;

    public static final int forbiddenNameSupportingText = com.selrobex.android.R.string.forbiddenNameSupportingText;

    public static final int goalSummary = com.selrobex.android.R.string.goalSummary;

    /**
     * halfKgDescription and oneKgDescription are far apart only because the alphabetical order
     * splits them by first letter.
     */
    public static final int halfKgDescription = com.selrobex.android.R.string.halfKgDescription;

    public static final int kilojoules = com.selrobex.android.R.string.kilojoules;

    public static final int marketingEmailOptIn = com.selrobex.android.R.string.marketingEmailOptIn;

    public static final int marketingEmailOptOut = com.selrobex.android.R.string.marketingEmailOptOut;

    public static final int memberNameLabel = com.selrobex.android.R.string.memberNameLabel;

    public static final int memberNamePlaceholder = com.selrobex.android.R.string.memberNamePlaceholder;

    public static final int memberNameSupportingText = com.selrobex.android.R.string.memberNameSupportingText;

    public static final int nameLabel = com.selrobex.android.R.string.nameLabel;

    public static final int nameLooksLikeEmail = com.selrobex.android.R.string.nameLooksLikeEmail;

    /**
     * This is a separate id from nameLooksLikeEmail, not a variant chosen through it.
     */
    public static final int nameLooksLikeEmailWithSuggestions = com.selrobex.android.R.string.nameLooksLikeEmailWithSuggestions;

    public static final int nameSupportingText = com.selrobex.android.R.string.nameSupportingText;

    public static final int nameTooShortHint = com.selrobex.android.R.string.nameTooShortHint;

    public static final int nextButtonLabel = com.selrobex.android.R.string.nextButtonLabel;

    public static final int noGoalMessage = com.selrobex.android.R.string.noGoalMessage;

    public static final int notificationOptIn = com.selrobex.android.R.string.notificationOptIn;

    public static final int notificationOptInSkip = com.selrobex.android.R.string.notificationOptInSkip;

    public static final int oneKgDescription = com.selrobex.android.R.string.oneKgDescription;

    public static final int otherRegion = com.selrobex.android.R.string.otherRegion;

    /**
     * Pages 1 to 4 each have a Body and a Title field, eight fields in all.
     */
    public static final int page1Body = com.selrobex.android.R.string.page1Body;

    public static final int page1Title = com.selrobex.android.R.string.page1Title;

    public static final int page2Body = com.selrobex.android.R.string.page2Body;

    public static final int page2Title = com.selrobex.android.R.string.page2Title;

    public static final int page3Body = com.selrobex.android.R.string.page3Body;

    public static final int page3Title = com.selrobex.android.R.string.page3Title;

    public static final int page4Body = com.selrobex.android.R.string.page4Body;

    public static final int page4Title = com.selrobex.android.R.string.page4Title;

    public static final int passwordLabel = com.selrobex.android.R.string.passwordLabel;

    public static final int passwordPlaceholder = com.selrobex.android.R.string.passwordPlaceholder;

    public static final int passwordSupportingText = com.selrobex.android.R.string.passwordSupportingText;

    /**
     * There are four rdi-prefixed fields; rdiIntroNext joins activityLevelNext,
     * thanksForSharingNext and welcomeNext among the Next-suffixed names.
     */
    public static final int rdiDescription = com.selrobex.android.R.string.rdiDescription;

    public static final int rdiFootnote = com.selrobex.android.R.string.rdiFootnote;

    public static final int rdiIntroNext = com.selrobex.android.R.string.rdiIntroNext;

    public static final int rdiTitle = com.selrobex.android.R.string.rdiTitle;

    public static final int regionSubtitle = com.selrobex.android.R.string.regionSubtitle;

    public static final int regionTitle = com.selrobex.android.R.string.regionTitle;

    public static final int resendPromptText = com.selrobex.android.R.string.resendPromptText;

    public static final int secondTextButtonLabel = com.selrobex.android.R.string.secondTextButtonLabel;

    public static final int sendAgainLinkText = com.selrobex.android.R.string.sendAgainLinkText;

    public static final int subtitle = com.selrobex.android.R.string.subtitle;

    public static final int thanksForSharingNext = com.selrobex.android.R.string.thanksForSharingNext;

    public static final int titleDefault = com.selrobex.android.R.string.titleDefault;

    public static final int titleWithGoal = com.selrobex.android.R.string.titleWithGoal;

    /**
     * unitKg and unitLb sit side by side as a pair.
     */
    public static final int unitKg = com.selrobex.android.R.string.unitKg;

    public static final int unitLb = com.selrobex.android.R.string.unitLb;

    public static final int usernameConfirmationText = com.selrobex.android.R.string.usernameConfirmationText;

    public static final int weeklyTargetSummary = com.selrobex.android.R.string.weeklyTargetSummary;

    public static final int weeklyTargetTitle = com.selrobex.android.R.string.weeklyTargetTitle;

    public static final int welcomeNext = com.selrobex.android.R.string.welcomeNext;

}
