/*
 * Declares a holder of named int constants, grouped by name into an upper and a lower series, each
 * series with letters A to Z and each letter with a bare name plus numbered variants. No logic or
 * run-time state lives here. Each field is a static final int set by a literal, so it is a
 * compile-time constant that other classes read as ResourceIds.resUpperA and the like. Java copies
 * such constants into the classes that use them, so a changed number takes effect there only once
 * those classes are recompiled against this one. The class is abstract, so it is not created with
 * new; its fields are reached statically.
 */
package app.resources;

/**
 * Resource ids.
 */
public abstract class ResourceIds {

	/**
	 * Each upper-series letter from A to S runs from the bare name through suffixes 0 to 5, while
	 * T to Z stop at suffix 4. Within group A the values climb from 2131558465 to 2131560293, but
	 * unevenly, so a suffix gives no offset to add.
	 */
	public static final int resUpperA = 2131558465;
	/**
	 * resUpperA0 minus resUpperA is 2131558841 - 2131558465 = 376, so suffixes of one letter sit
	 * far apart and no constant can be derived from another by a fixed step.
	 */
	public static final int resUpperA0 = 2131558841;
	public static final int resUpperA1 = 2131558933;
	public static final int resUpperA2 = 2131559038;
	public static final int resUpperA3 = 2131559420;
	public static final int resUpperA4 = 2131559712;
	public static final int resUpperA5 = 2131560293;
	/**
	 * The bare names of the upper series step by one from A at 2131558465 to G at 2131558471, so B
	 * equals A plus 1 here; further down the step breaks, so that arithmetic does not hold across
	 * the series.
	 */
	public static final int resUpperB = 2131558466;
	public static final int resUpperB0 = 2131558842;
	public static final int resUpperB1 = 2131558934;
	public static final int resUpperB2 = 2131559039;
	public static final int resUpperB3 = 2131559456;
	public static final int resUpperB4 = 2131559713;
	public static final int resUpperB5 = 2131560294;
	/**
	 * Because each field is a constant expression it can label a case in a switch; two fields that
	 * held the same value could not both label cases of one switch.
	 */
	public static final int resUpperC = 2131558467;
	public static final int resUpperC0 = 2131558843;
	public static final int resUpperC1 = 2131558935;
	public static final int resUpperC2 = 2131559040;
	public static final int resUpperC3 = 2131559477;
	public static final int resUpperC4 = 2131559714;
	public static final int resUpperC5 = 2131560295;
	public static final int resUpperD = 2131558468;
	public static final int resUpperD0 = 2131558844;
	public static final int resUpperD1 = 2131558938;
	public static final int resUpperD2 = 2131559041;
	public static final int resUpperD3 = 2131559479;
	public static final int resUpperD4 = 2131559715;
	public static final int resUpperD5 = 2131560296;
	public static final int resUpperE = 2131558469;
	public static final int resUpperE0 = 2131558845;
	public static final int resUpperE1 = 2131558941;
	public static final int resUpperE2 = 2131559042;
	public static final int resUpperE3 = 2131559511;
	public static final int resUpperE4 = 2131559716;
	public static final int resUpperE5 = 2131560298;
	public static final int resUpperF = 2131558470;
	public static final int resUpperF0 = 2131558846;
	public static final int resUpperF1 = 2131558942;
	public static final int resUpperF2 = 2131559043;
	public static final int resUpperF3 = 2131559513;
	public static final int resUpperF4 = 2131559718;
	public static final int resUpperF5 = 2131560300;
	public static final int resUpperG = 2131558471;
	public static final int resUpperG0 = 2131558847;
	public static final int resUpperG1 = 2131558944;
	public static final int resUpperG2 = 2131559044;
	public static final int resUpperG3 = 2131559514;
	public static final int resUpperG4 = 2131559720;
	public static final int resUpperG5 = 2131560302;
	/**
	 * resUpperH is 2131558473, two above resUpperG at 2131558471; no field here holds 2131558472,
	 * so resUpperA plus 7 lands on no constant of this class.
	 */
	public static final int resUpperH = 2131558473;
	public static final int resUpperH0 = 2131558848;
	public static final int resUpperH1 = 2131558947;
	public static final int resUpperH2 = 2131559045;
	public static final int resUpperH3 = 2131559515;
	public static final int resUpperH4 = 2131559726;
	public static final int resUpperH5 = 2131560306;
	/**
	 * resUpperI at 2131558475 again leaves one value unused after resUpperH.
	 */
	public static final int resUpperI = 2131558475;
	public static final int resUpperI0 = 2131558849;
	public static final int resUpperI1 = 2131558959;
	public static final int resUpperI2 = 2131559047;
	public static final int resUpperI3 = 2131559516;
	public static final int resUpperI4 = 2131559727;
	public static final int resUpperI5 = 2131560321;
	public static final int resUpperJ = 2131558476;
	public static final int resUpperJ0 = 2131558850;
	public static final int resUpperJ1 = 2131558960;
	public static final int resUpperJ2 = 2131559050;
	public static final int resUpperJ3 = 2131559517;
	public static final int resUpperJ4 = 2131559728;
	public static final int resUpperJ5 = 2131560331;
	public static final int resUpperK = 2131558477;
	public static final int resUpperK0 = 2131558851;
	public static final int resUpperK1 = 2131558962;
	public static final int resUpperK2 = 2131559051;
	public static final int resUpperK3 = 2131559519;
	public static final int resUpperK4 = 2131559730;
	public static final int resUpperK5 = 2131560334;
	public static final int resUpperL = 2131558478;
	public static final int resUpperL0 = 2131558852;
	public static final int resUpperL1 = 2131558964;
	public static final int resUpperL2 = 2131559054;
	public static final int resUpperL3 = 2131559523;
	public static final int resUpperL4 = 2131559731;
	public static final int resUpperL5 = 2131560340;
	public static final int resUpperM = 2131558479;
	public static final int resUpperM0 = 2131558853;
	public static final int resUpperM1 = 2131558966;
	public static final int resUpperM2 = 2131559055;
	public static final int resUpperM3 = 2131559524;
	public static final int resUpperM4 = 2131559732;
	public static final int resUpperM5 = 2131560341;
	public static final int resUpperN = 2131558480;
	public static final int resUpperN0 = 2131558854;
	public static final int resUpperN1 = 2131558967;
	public static final int resUpperN2 = 2131559056;
	public static final int resUpperN3 = 2131559528;
	public static final int resUpperN4 = 2131559734;
	public static final int resUpperN5 = 2131560342;
	public static final int resUpperO = 2131558481;
	public static final int resUpperO0 = 2131558855;
	public static final int resUpperO1 = 2131558971;
	public static final int resUpperO2 = 2131559057;
	public static final int resUpperO3 = 2131559529;
	public static final int resUpperO4 = 2131559735;
	public static final int resUpperO5 = 2131560349;
	public static final int resUpperP = 2131558482;
	public static final int resUpperP0 = 2131558856;
	public static final int resUpperP1 = 2131558972;
	public static final int resUpperP2 = 2131559058;
	public static final int resUpperP3 = 2131559530;
	public static final int resUpperP4 = 2131559736;
	public static final int resUpperP5 = 2131560355;
	public static final int resUpperQ = 2131558483;
	public static final int resUpperQ0 = 2131558857;
	public static final int resUpperQ1 = 2131558973;
	public static final int resUpperQ2 = 2131559059;
	public static final int resUpperQ3 = 2131559532;
	public static final int resUpperQ4 = 2131559738;
	public static final int resUpperQ5 = 2131560356;
	/**
	 * resUpperR at 2131558487 sits four above resUpperQ at 2131558483, the largest step between
	 * neighbouring bare names in the upper series.
	 */
	public static final int resUpperR = 2131558487;
	public static final int resUpperR0 = 2131558858;
	public static final int resUpperR1 = 2131558974;
	public static final int resUpperR2 = 2131559060;
	public static final int resUpperR3 = 2131559533;
	public static final int resUpperR4 = 2131559739;
	public static final int resUpperR5 = 2131560357;
	public static final int resUpperS = 2131558488;
	public static final int resUpperS0 = 2131558859;
	public static final int resUpperS1 = 2131558978;
	public static final int resUpperS2 = 2131559061;
	public static final int resUpperS3 = 2131559534;
	public static final int resUpperS4 = 2131559740;
	/**
	 * resUpperS5 at 2131560373 is the largest value in the class, 15923274 below
	 * Integer.MAX_VALUE, so adding an offset smaller than that to any field here stays within int
	 * range.
	 */
	public static final int resUpperS5 = 2131560373;
	/**
	 * The T group ends at resUpperT4 with no suffix 5 field, and so do U to Z, so a loop over
	 * upper suffixes must stop at 4 for these letters while A to S go to 5.
	 */
	public static final int resUpperT = 2131558489;
	public static final int resUpperT0 = 2131558861;
	public static final int resUpperT1 = 2131558980;
	public static final int resUpperT2 = 2131559062;
	public static final int resUpperT3 = 2131559536;
	public static final int resUpperT4 = 2131559741;
	public static final int resUpperU = 2131558492;
	public static final int resUpperU0 = 2131558862;
	public static final int resUpperU1 = 2131558981;
	public static final int resUpperU2 = 2131559063;
	public static final int resUpperU3 = 2131559538;
	public static final int resUpperU4 = 2131559744;
	public static final int resUpperV = 2131558493;
	public static final int resUpperV0 = 2131558863;
	public static final int resUpperV1 = 2131558982;
	public static final int resUpperV2 = 2131559066;
	public static final int resUpperV3 = 2131559541;
	public static final int resUpperV4 = 2131559745;
	public static final int resUpperW = 2131558494;
	public static final int resUpperW0 = 2131558864;
	public static final int resUpperW1 = 2131558984;
	public static final int resUpperW2 = 2131559067;
	public static final int resUpperW3 = 2131559555;
	public static final int resUpperW4 = 2131559751;
	public static final int resUpperX = 2131558497;
	public static final int resUpperX0 = 2131558865;
	public static final int resUpperX1 = 2131558998;
	public static final int resUpperX2 = 2131559068;
	public static final int resUpperX3 = 2131559584;
	public static final int resUpperX4 = 2131559756;
	public static final int resUpperY = 2131558498;
	public static final int resUpperY0 = 2131558866;
	public static final int resUpperY1 = 2131559001;
	public static final int resUpperY2 = 2131559069;
	public static final int resUpperY3 = 2131559585;
	/**
	 * resUpperY4 is 2131560235, 650 above resUpperY3 at 2131559585, while resUpperX4 is only
	 * 2131559756; values for one suffix are not spread evenly across letters.
	 */
	public static final int resUpperY4 = 2131560235;
	public static final int resUpperZ = 2131558500;
	public static final int resUpperZ0 = 2131558867;
	public static final int resUpperZ1 = 2131559002;
	public static final int resUpperZ2 = 2131559071;
	public static final int resUpperZ3 = 2131559586;
	/**
	 * resUpperZ4 at 2131560236 is one above resUpperY4, and resLowerA5 in the lower series takes
	 * 2131560237, so this field's next value is declared in the other series.
	 */
	public static final int resUpperZ4 = 2131560236;
	
	
	/**
	 * The lower series starts at 2131558429, the smallest value in the class and below every upper
	 * bare name, the least of which is resUpperA at 2131558465. Declaration order therefore does
	 * not follow numeric order, so sorting or range checks must read the values, not the field
	 * order.
	 */
	public static final int resLowerA = 2131558429;
	/**
	 * resLowerA0 at 2131558703 lies 274 above resLowerA; as in the upper series, the suffix is
	 * only part of the name and gives no offset.
	 */
	public static final int resLowerA0 = 2131558703;
	public static final int resLowerA1 = 2131558868;
	public static final int resLowerA2 = 2131559003;
	public static final int resLowerA3 = 2131559072;
	public static final int resLowerA4 = 2131559587;
	public static final int resLowerA5 = 2131560237;
	/**
	 * resLowerB is 2131558431, two above resLowerA, and no field holds 2131558430.
	 */
	public static final int resLowerB = 2131558431;
	public static final int resLowerB0 = 2131558709;
	public static final int resLowerB1 = 2131558869;
	public static final int resLowerB2 = 2131559004;
	public static final int resLowerB3 = 2131559073;
	public static final int resLowerB4 = 2131559588;
	/**
	 * Every lower letter, Z included, has a suffix 5 field, unlike the upper series, so code
	 * walking both series cannot use one suffix bound for all letters.
	 */
	public static final int resLowerB5 = 2131560238;	
	public static final int resLowerC = 2131558432;
	public static final int resLowerC0 = 2131558710;
	public static final int resLowerC1 = 2131558870;
	public static final int resLowerC2 = 2131559005;
	public static final int resLowerC3 = 2131559075;
	public static final int resLowerC4 = 2131559590;
	public static final int resLowerC5 = 2131560239;
	public static final int resLowerD = 2131558433;
	public static final int resLowerD0 = 2131558711;
	public static final int resLowerD1 = 2131558871;
	public static final int resLowerD2 = 2131559006;
	public static final int resLowerD3 = 2131559076;
	public static final int resLowerD4 = 2131559591;
	public static final int resLowerD5 = 2131560240;
	public static final int resLowerE = 2131558434;
	public static final int resLowerE0 = 2131558712;
	public static final int resLowerE1 = 2131558872;
	/**
	 * resLowerE2 at 2131559008 skips 2131559007 after resLowerD2 at 2131559006.
	 */
	public static final int resLowerE2 = 2131559008;
	public static final int resLowerE3 = 2131559085;
	public static final int resLowerE4 = 2131559592;
	public static final int resLowerE5 = 2131560242;
	public static final int resLowerF = 2131558435;
	public static final int resLowerF0 = 2131558713;
	public static final int resLowerF1 = 2131558873;
	public static final int resLowerF2 = 2131559009;
	public static final int resLowerF3 = 2131559086;
	public static final int resLowerF4 = 2131559593;
	public static final int resLowerF5 = 2131560247;
	public static final int resLowerG = 2131558436;
	public static final int resLowerG0 = 2131558717;
	public static final int resLowerG1 = 2131558874;
	public static final int resLowerG2 = 2131559010;
	public static final int resLowerG3 = 2131559089;
	public static final int resLowerG4 = 2131559597;
	public static final int resLowerG5 = 2131560248;
	public static final int resLowerH = 2131558437;
	/**
	 * resLowerH0 is 2131558797, 80 above resLowerG0 at 2131558717, the widest step between
	 * neighbouring letters among the lower suffix 0 values.
	 */
	public static final int resLowerH0 = 2131558797;
	public static final int resLowerH1 = 2131558875;
	public static final int resLowerH2 = 2131559012;
	public static final int resLowerH3 = 2131559090;
	public static final int resLowerH4 = 2131559598;
	public static final int resLowerH5 = 2131560252;
	public static final int resLowerI = 2131558438;
	public static final int resLowerI0 = 2131558798;
	public static final int resLowerI1 = 2131558890;
	public static final int resLowerI2 = 2131559013;
	public static final int resLowerI3 = 2131559091;
	public static final int resLowerI4 = 2131559599;
	public static final int resLowerI5 = 2131560255;
	public static final int resLowerJ = 2131558439;
	public static final int resLowerJ0 = 2131558799;
	public static final int resLowerJ1 = 2131558891;
	public static final int resLowerJ2 = 2131559015;
	/**
	 * resLowerJ3 at 2131559392 is 301 above resLowerI3 at 2131559091, so the lower suffix 3 values
	 * fall into two runs, A3 to I3 near 2131559072 and J3 to Z3 near 2131559400.
	 */
	public static final int resLowerJ3 = 2131559392;
	public static final int resLowerJ4 = 2131559600;
	public static final int resLowerJ5 = 2131560267;	
	public static final int resLowerK = 2131558440;
	public static final int resLowerK0 = 2131558800;
	public static final int resLowerK1 = 2131558892;
	public static final int resLowerK2 = 2131559016;
	public static final int resLowerK3 = 2131559393;
	public static final int resLowerK4 = 2131559602;
	public static final int resLowerK5 = 2131560268;
	/**
	 * resLowerL at 2131558447 is seven above resLowerK at 2131558440, leaving 2131558441 to
	 * 2131558446 with no field.
	 */
	public static final int resLowerL = 2131558447;
	public static final int resLowerL0 = 2131558801;
	public static final int resLowerL1 = 2131558894;
	public static final int resLowerL2 = 2131559017;
	public static final int resLowerL3 = 2131559394;
	public static final int resLowerL4 = 2131559603;
	public static final int resLowerL5 = 2131560275;
	public static final int resLowerM = 2131558448;
	public static final int resLowerM0 = 2131558802;
	public static final int resLowerM1 = 2131558897;
	public static final int resLowerM2 = 2131559022;
	public static final int resLowerM3 = 2131559395;
	public static final int resLowerM4 = 2131559604;
	public static final int resLowerM5 = 2131560276;
	public static final int resLowerN = 2131558449;
	public static final int resLowerN0 = 2131558803;
	public static final int resLowerN1 = 2131558899;
	public static final int resLowerN2 = 2131559024;
	public static final int resLowerN3 = 2131559402;
	public static final int resLowerN4 = 2131559607;
	public static final int resLowerN5 = 2131560277;
	public static final int resLowerO = 2131558451;
	public static final int resLowerO0 = 2131558804;
	public static final int resLowerO1 = 2131558900;
	public static final int resLowerO2 = 2131559025;
	public static final int resLowerO3 = 2131559403;
	public static final int resLowerO4 = 2131559609;
	public static final int resLowerO5 = 2131560278;
	
	/**
	 * The blank line above marks no break in value: resLowerP is 2131558452, one above resLowerO
	 * at 2131558451.
	 */
	public static final int resLowerP = 2131558452;
	public static final int resLowerP0 = 2131558805;
	public static final int resLowerP1 = 2131558901;
	public static final int resLowerP2 = 2131559026;
	public static final int resLowerP3 = 2131559404;
	public static final int resLowerP4 = 2131559610;
	public static final int resLowerP5 = 2131560279;
	public static final int resLowerQ = 2131558453;
	public static final int resLowerQ0 = 2131558806;
	public static final int resLowerQ1 = 2131558902;
	public static final int resLowerQ2 = 2131559027;
	public static final int resLowerQ3 = 2131559405;
	/**
	 * resLowerQ4 at 2131559702 is 92 above resLowerP4 at 2131559610; from Q to Z the suffix 4
	 * values then rise by one each, ending at resLowerZ4 with 2131559711.
	 */
	public static final int resLowerQ4 = 2131559702;
	public static final int resLowerQ5 = 2131560280;
	public static final int resLowerR = 2131558454;
	public static final int resLowerR0 = 2131558827;
	public static final int resLowerR1 = 2131558922;
	public static final int resLowerR2 = 2131559028;
	public static final int resLowerR3 = 2131559406;
	public static final int resLowerR4 = 2131559703;
	public static final int resLowerR5 = 2131560281;	
	public static final int resLowerS = 2131558455;
	public static final int resLowerS0 = 2131558829;
	public static final int resLowerS1 = 2131558924;
	public static final int resLowerS2 = 2131559030;
	public static final int resLowerS3 = 2131559408;
	public static final int resLowerS4 = 2131559704;
	public static final int resLowerS5 = 2131560282;
	public static final int resLowerT = 2131558456;
	public static final int resLowerT0 = 2131558831;
	public static final int resLowerT1 = 2131558925;
	public static final int resLowerT2 = 2131559031;
	public static final int resLowerT3 = 2131559409;
	public static final int resLowerT4 = 2131559705;
	public static final int resLowerT5 = 2131560283;
	public static final int resLowerU = 2131558458;
	public static final int resLowerU0 = 2131558832;
	public static final int resLowerU1 = 2131558926;
	public static final int resLowerU2 = 2131559032;
	public static final int resLowerU3 = 2131559414;
	public static final int resLowerU4 = 2131559706;
	public static final int resLowerU5 = 2131560284;
	public static final int resLowerV = 2131558459;
	public static final int resLowerV0 = 2131558833;
	public static final int resLowerV1 = 2131558927;
	public static final int resLowerV2 = 2131559033;
	public static final int resLowerV3 = 2131559415;
	public static final int resLowerV4 = 2131559707;
	public static final int resLowerV5 = 2131560285;
	public static final int resLowerW = 2131558460;
	public static final int resLowerW0 = 2131558837;
	public static final int resLowerW1 = 2131558928;
	public static final int resLowerW2 = 2131559034;
	public static final int resLowerW3 = 2131559416;
	public static final int resLowerW4 = 2131559708;
	public static final int resLowerW5 = 2131560289;
	public static final int resLowerX = 2131558461;
	public static final int resLowerX0 = 2131558838;
	public static final int resLowerX1 = 2131558930;
	public static final int resLowerX2 = 2131559035;
	public static final int resLowerX3 = 2131559417;
	public static final int resLowerX4 = 2131559709;
	public static final int resLowerX5 = 2131560290;
	public static final int resLowerY = 2131558463;
	public static final int resLowerY0 = 2131558839;
	public static final int resLowerY1 = 2131558931;
	public static final int resLowerY2 = 2131559036;
	public static final int resLowerY3 = 2131559418;
	public static final int resLowerY4 = 2131559710;
	public static final int resLowerY5 = 2131560291;
	/**
	 * resLowerZ is 2131558464, one below resUpperA at 2131558465, so the bare names of both series
	 * together fill a single numeric span apart from the gaps noted above.
	 */
	public static final int resLowerZ = 2131558464;
	public static final int resLowerZ0 = 2131558840;
	public static final int resLowerZ1 = 2131558932;
	public static final int resLowerZ2 = 2131559037;
	public static final int resLowerZ3 = 2131559419;
	public static final int resLowerZ4 = 2131559711;
	/**
	 * resLowerZ5 at 2131560292 is one below resUpperA5 at 2131560293, so the suffix 5 values of
	 * the two series meet here as well. A new field given a value beside these needs checking
	 * against both series, since its neighbours by value may be declared far away in the class.
	 */
	public static final int resLowerZ5 = 2131560292;
	
}
