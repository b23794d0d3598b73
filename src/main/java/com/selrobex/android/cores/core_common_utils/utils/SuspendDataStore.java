package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import com.selrobex.android.cores.core_common_utils.abstract_entity.AppRatingStatus;
import com.selrobex.android.cores.core_common_utils.abstract_entity.Counter;
import com.selrobex.android.cores.core_common_utils.abstract_entity.CustomOrdinal;
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityDates;
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityEditor;
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityPersistable;
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityStore;
import com.selrobex.android.cores.core_common_utils.abstract_entity.FoodJournalViewType;
import com.selrobex.android.cores.core_common_utils.abstract_entity.MarkerType;
import com.selrobex.android.cores.core_common_utils.abstract_entity.NamedList;
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalProvider;
import com.selrobex.android.cores.core_common_utils.abstract_entity.OrdinalStringable;
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure;
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption;

import java.util.List;

import app.checkin.CheckInState;
import consent.UserConsents;
import kotlin.Pair;
import kotlin.coroutines.Continuation;

/**
 * Every method follows the Kotlin suspend convention. The last parameter is the caller's
 * Continuation, and the returned Object is either the finished result or the coroutine suspension
 * marker. Callers must not cast the return value straight to a stored type. Because every return
 * is declared as Object, what each load produces is settled only by the implementation.
 */
public interface SuspendDataStore {
    /**
     * The numeric suffixes separate methods whose parameter types are otherwise identical. A
     * method has to be picked by its full name, not by its signature.
     */
    Object updateLong1(Context context, long value, Continuation continuation);

    /**
     * This load takes no Context, so no argument selects the storage. The implementation must
     * already hold whatever it reads from.
     */
    Object load1(Continuation continuation);

    Object updateWaterIntakeHelper(Context context, WaterIntakeHelper waterIntakeHelper, Continuation continuation);

    /**
     * Boolean updates take a primitive, so null cannot be passed through them. The same holds for
     * the int and long update and apply methods.
     */
    Object updateBoolean1(Context context, boolean value, Continuation continuation);

    Object loadForContext1(Context context, Continuation continuation);

    Object load2(Continuation continuation);

    Object loadForContext2(Context context, Continuation continuation);

    Object loadForContext3(Context context, Continuation continuation);

    Object loadForContext4(Context context, Continuation continuation);

    /**
     * The apply methods take no Context, unlike the update methods with the same value type. The
     * two families are not interchangeable even when the value type matches.
     */
    Object applyInt1(int value, Continuation continuation);

    Object loadForContext5(Context context, Continuation continuation);

    Object load3(Continuation continuation);

    Object load4(Continuation continuation);

    Object updateBoolean2(Context context, boolean value, Continuation continuation);

    Object loadForContext6(Context context, Continuation continuation);

    Object load5(Continuation continuation);

    Object load6(Continuation continuation);

    Object loadForContext7(Context context, Continuation continuation);

    /**
     * Pair is the raw kotlin.Pair, so the types of its first and second values are not checked at
     * compile time. Callers and the implementation must agree on them.
     */
    Object updatePair(Context context, Pair pair, Continuation continuation);

    Object loadForContext8(Context context, Continuation continuation);

    Object loadForContext9(Context context, Continuation continuation);

    Object applyString1(String value, Continuation continuation);

    Object loadForContext10(Context context, Continuation continuation);

    Object updateBoolean3(Context context, boolean value, Continuation continuation);

    Object loadForContext11(Context context, Continuation continuation);

    Object loadForContext12(Context context, Continuation continuation);

    Object updateMealType(Context context, IMealType mealType, Continuation continuation);

    Object updateLong2(Context context, long value, Continuation continuation);

    Object updateBoolean4(Context context, boolean value, Continuation continuation);

    Object loadForContext13(Context context, Continuation continuation);

    /**
     * This shares its exact signature with updateEntityStore2. The two differ only by name.
     */
    Object updateEntityStore1(Context context, EntityStore entityStore, Continuation continuation);

    Object applyInt2(int value, Continuation continuation);

    Object loadForContext14(Context context, Continuation continuation);

    Object loadForContext15(Context context, Continuation continuation);

    Object loadForContext16(Context context, Continuation continuation);

    /**
     * String updates take a reference, so the signature accepts null as well as an empty string.
     */
    Object updateString1(Context context, String value, Continuation continuation);

    Object loadForContext17(Context context, Continuation continuation);

    Object applyLong1(long value, Continuation continuation);

    Object updateBoolean5(Context context, boolean value, Continuation continuation);

    /**
     * The List is raw, so its element type is not checked at compile time. The same holds for the
     * other list-taking methods here.
     */
    Object applyList1(List list, Continuation continuation);

    Object loadForContext18(Context context, Continuation continuation);

    Object loadForContext19(Context context, Continuation continuation);

    Object loadForContext20(Context context, Continuation continuation);

    Object applyList2(List list, Continuation continuation);

    Object load7(Continuation continuation);

    Object loadForContext21(Context context, Continuation continuation);

    Object loadForContext22(Context context, Continuation continuation);

    Object loadForContext23(Context context, Continuation continuation);

    Object updateBoolean6(Context context, boolean value, Continuation continuation);

    Object loadForContext24(Context context, Continuation continuation);

    Object loadForContext25(Context context, Continuation continuation);

    Object loadForContext26(Context context, Continuation continuation);

    Object loadForContext27(Context context, Continuation continuation);

    Object load8(Continuation continuation);

    Object load9(Continuation continuation);

    Object loadForContext28(Context context, Continuation continuation);

    Object loadForContext29(Context context, Continuation continuation);

    Object updateString2(Context context, String value, Continuation continuation);

    Object loadForContext30(Context context, Continuation continuation);

    Object loadForContext31(Context context, Continuation continuation);

    Object updateCustomOrdinal(Context context, CustomOrdinal customOrdinal, Continuation continuation);

    Object loadForContext32(Context context, Continuation continuation);

    Object load10(Continuation continuation);

    Object loadForContext33(Context context, Continuation continuation);

    Object updateBoolean7(Context context, boolean value, Continuation continuation);

    Object updateLong3(Context context, long value, Continuation continuation);

    Object loadForContext34(Context context, Continuation continuation);

    Object applyInt3(int value, Continuation continuation);

    Object applyInt4(int value, Continuation continuation);

    Object applyBoolean1(boolean value, Continuation continuation);

    Object updateString3(Context context, String value, Continuation continuation);

    Object loadForContext35(Context context, Continuation continuation);

    Object updateBoolean8(Context context, boolean value, Continuation continuation);

    Object loadForContext36(Context context, Continuation continuation);

    Object updateString4(Context context, String value, Continuation continuation);

    Object loadForContext37(Context context, Continuation continuation);

    Object updateString5(Context context, String value, Continuation continuation);

    /**
     * firstValue and secondValue are boxed Long values so they can be null.
     * setGuidedCourseBookmarks$default passes null for any of list, firstValue or secondValue that
     * was omitted, so implementations receive null rather than a number.
     */
    Object setGuidedCourseBookmarks(Context context, List list, Long firstValue, Long secondValue, Continuation continuation);

    Object loadForContext38(Context context, Continuation continuation);

    Object applyBoolean2(boolean value, Continuation continuation);

    Object loadForContext39(Context context, Continuation continuation);

    Object load11(Continuation continuation);

    Object load12(Continuation continuation);

    /**
     * The order is String then int, the reverse of updateIntWithString.
     */
    Object updateStringWithInt(Context context, String stringValue, int intValue, Continuation continuation);

    Object updateBoolean9(Context context, boolean value, Continuation continuation);

    Object updateBoolean10(Context context, boolean value, Continuation continuation);

    Object loadForContext40(Context context, Continuation continuation);

    Object loadForContext41(Context context, Continuation continuation);

    Object loadForContext42(Context context, Continuation continuation);

    Object loadForContext43(Context context, Continuation continuation);

    Object applyBoolean3(boolean value, Continuation continuation);

    Object loadForContext44(Context context, Continuation continuation);

    Object updateEntityEditor(Context context, EntityEditor entityEditor, Continuation continuation);

    Object loadForContext45(Context context, Continuation continuation);

    Object loadForContext46(Context context, Continuation continuation);

    Object loadForContext47(Context context, Continuation continuation);

    Object loadForContext48(Context context, Continuation continuation);

    Object loadForContext49(Context context, Continuation continuation);

    /**
     * This has the same signature as updateEntityStore1. Only the method name decides which one
     * runs, so the compiler cannot catch a call to the wrong one.
     */
    Object updateEntityStore2(Context context, EntityStore entityStore, Continuation continuation);

    Object updateInt1(Context context, int value, Continuation continuation);

    Object updateString6(Context context, String value, Continuation continuation);

    Object load13(Continuation continuation);

    Object loadForContext50(Context context, Continuation continuation);

    Object loadForContext51(Context context, Continuation continuation);

    Object updateLong4(Context context, long value, Continuation continuation);

    Object loadForContext52(Context context, Continuation continuation);

    Object loadForContext53(Context context, Continuation continuation);

    /**
     * A DrinkTypeItem is passed whole, like the other single-object updates here.
     */
    Object updateDrinkTypeItem(Context context, DrinkTypeItem drinkTypeItem, Continuation continuation);

    Object loadForContext54(Context context, Continuation continuation);

    Object loadForContext55(Context context, Continuation continuation);

    Object loadForContext56(Context context, Continuation continuation);

    Object loadForContext57(Context context, Continuation continuation);

    Object loadForContext58(Context context, Continuation continuation);

    Object loadForContext59(Context context, Continuation continuation);

    Object updateBoolean11(Context context, boolean value, Continuation continuation);

    Object loadForContext60(Context context, Continuation continuation);

    Object loadForContext61(Context context, Continuation continuation);

    Object load14(Continuation continuation);

    Object loadForContext62(Context context, Continuation continuation);

    Object loadForContext63(Context context, Continuation continuation);

    Object loadForContext64(Context context, Continuation continuation);

    Object updateBoolean12(Context context, boolean value, Continuation continuation);

    Object updateBoolean13(Context context, boolean value, Continuation continuation);

    Object updateOrdinalProvider(Context context, OrdinalProvider ordinalProvider, Continuation continuation);

    /**
     * This update takes no Context. Both Integer values are boxed and may be null. DefaultImpls
     * has no bridge for this method, so Java callers must always pass both explicitly.
     */
    Object updateStreakGoalOption(StreakGoalOption streakGoalOption, Integer firstValue, Integer secondValue, Continuation continuation);

    Object updateString7(Context context, String value, Continuation continuation);

    Object loadForContext65(Context context, Continuation continuation);

    Object loadForContext66(Context context, Continuation continuation);

    Object updateLong5(Context context, long value, Continuation continuation);

    /**
     * This shares its exact signature with updateEntityPersistable2. Both take the entity together
     * with its EntityDates, and choosing between them rests on the name alone.
     */
    Object updateEntityPersistable1(Context context, EntityPersistable entityPersistable, EntityDates entityDates, Continuation continuation);

    Object updateBoolean14(Context context, boolean value, Continuation continuation);

    /**
     * This has the same shape as setGuidedCourseBookmarks, with its own $default bridge using the
     * same bit layout. list, firstValue and secondValue may each arrive null.
     */
    Object setLessonBookmarks(Context context, List list, Long firstValue, Long secondValue, Continuation continuation);

    Object loadForContext67(Context context, Continuation continuation);

    Object loadForContext68(Context context, Continuation continuation);

    Object updateNamedList(Context context, NamedList namedList, Continuation continuation);

    Object updateTabDescriptor(Context context, TabDescriptor tabDescriptor, Continuation continuation);

    Object loadForContext69(Context context, Continuation continuation);

    Object loadForContext70(Context context, Continuation continuation);

    Object loadForContext71(Context context, Continuation continuation);

    Object loadForContext72(Context context, Continuation continuation);

    Object updateLong6(Context context, long value, Continuation continuation);

    Object applyBoolean4(boolean value, Continuation continuation);

    Object loadForContext73(Context context, Continuation continuation);

    Object loadForContext74(Context context, Continuation continuation);

    /**
     * This is the only method that takes a Context but not as its first argument: the int comes
     * before it. Passing arguments by position from Java must follow this order.
     */
    Object loadForInt(int value, Context context, Continuation continuation);

    Object loadForContext75(Context context, Continuation continuation);

    Object updateInt2(Context context, int value, Continuation continuation);

    Object loadForContext76(Context context, Continuation continuation);

    Object loadForContext77(Context context, Continuation continuation);

    Object loadForContext78(Context context, Continuation continuation);

    Object applyBoolean5(boolean value, Continuation continuation);

    Object loadForContext79(Context context, Continuation continuation);

    Object updateInt3(Context context, int value, Continuation continuation);

    Object updateBoolean15(Context context, boolean value, Continuation continuation);

    /**
     * The order is int then String, the reverse of updateStringWithInt.
     */
    Object updateIntWithString(Context context, int intValue, String stringValue, Continuation continuation);

    Object loadForContext80(Context context, Continuation continuation);

    Object loadForContext81(Context context, Continuation continuation);

    Object loadForContext82(Context context, Continuation continuation);

    Object applyBoolean6(boolean value, Continuation continuation);

    Object applyString2(String value, Continuation continuation);

    Object updateBoolean16(Context context, boolean value, Continuation continuation);

    Object load15(Continuation continuation);

    Object applyBoolean7(boolean value, Continuation continuation);

    Object loadForContext83(Context context, Continuation continuation);

    Object updateLong7(Context context, long value, Continuation continuation);

    Object loadForContext84(Context context, Continuation continuation);

    Object loadForContext85(Context context, Continuation continuation);

    Object updateInt4(Context context, int value, Continuation continuation);

    Object updateInt5(Context context, int value, Continuation continuation);

    Object updateBoolean17(Context context, boolean value, Continuation continuation);

    Object updateInt6(Context context, int value, Continuation continuation);

    Object loadForContext86(Context context, Continuation continuation);

    Object loadForContext87(Context context, Continuation continuation);

    Object updateLong8(Context context, long value, Continuation continuation);

    Object loadForContext88(Context context, Continuation continuation);

    Object updateBoolean18(Context context, boolean value, Continuation continuation);

    Object loadForContext89(Context context, Continuation continuation);

    Object updateOrdinalScreenItem(Context context, OrdinalScreenItem ordinalScreenItem, Continuation continuation);

    Object loadForContext90(Context context, Continuation continuation);

    Object loadForContext91(Context context, Continuation continuation);

    Object loadForContext92(Context context, Continuation continuation);

    Object loadForContext93(Context context, Continuation continuation);

    Object loadForContext94(Context context, Continuation continuation);

    Object loadForContext95(Context context, Continuation continuation);

    Object load16(Continuation continuation);

    Object loadForContext96(Context context, Continuation continuation);

    Object updateInt7(Context context, int value, Continuation continuation);

    Object loadForContext97(Context context, Continuation continuation);

    Object loadForContext98(Context context, Continuation continuation);

    Object loadForContext99(Context context, Continuation continuation);

    Object updateInt8(Context context, int value, Continuation continuation);

    Object updateString8(Context context, String value, Continuation continuation);

    Object loadForContext100(Context context, Continuation continuation);

    Object loadForContext101(Context context, Continuation continuation);

    Object loadForContext102(Context context, Continuation continuation);

    Object load17(Continuation continuation);

    Object loadForContext103(Context context, Continuation continuation);

    Object loadForContext104(Context context, Continuation continuation);

    Object loadForContext105(Context context, Continuation continuation);

    Object loadForContext106(Context context, Continuation continuation);

    Object loadForContext107(Context context, Continuation continuation);

    Object updateInt9(Context context, int value, Continuation continuation);

    Object loadForContext108(Context context, Continuation continuation);

    Object applyBoolean8(boolean value, Continuation continuation);

    Object updateBoolean19(Context context, boolean value, Continuation continuation);

    Object applyBoolean9(boolean value, Continuation continuation);

    Object loadForContext109(Context context, Continuation continuation);

    Object loadForContext110(Context context, Continuation continuation);

    Object loadForContext111(Context context, Continuation continuation);

    Object load18(Continuation continuation);

    Object loadForContext112(Context context, Continuation continuation);

    Object loadForContext113(Context context, Continuation continuation);

    Object updateOrdinalLeanPlumItem(Context context, OrdinalLeanPlumItem ordinalLeanPlumItem, Continuation continuation);

    Object loadForContext114(Context context, Continuation continuation);

    Object load19(Continuation continuation);

    Object applyLong2(long value, Continuation continuation);

    Object loadForContext115(Context context, Continuation continuation);

    Object loadForContext116(Context context, Continuation continuation);

    Object loadForContext117(Context context, Continuation continuation);

    Object updateString9(Context context, String value, Continuation continuation);

    Object loadForContext118(Context context, Continuation continuation);

    Object loadForContext119(Context context, Continuation continuation);

    Object loadForContext120(Context context, Continuation continuation);

    /**
     * This method takes no Context. Either Integer may be null, whether the caller passes null or
     * setFoodStreakCounterInfo$default substitutes it for an omitted argument.
     */
    Object setFoodStreakCounterInfo(Integer firstValue, Integer secondValue, Continuation continuation);

    Object loadForContext121(Context context, Continuation continuation);

    Object loadForContext122(Context context, Continuation continuation);

    Object loadForContext123(Context context, Continuation continuation);

    Object loadForContext124(Context context, Continuation continuation);

    Object loadForContext125(Context context, Continuation continuation);

    Object applyBoolean10(boolean value, Continuation continuation);

    Object loadForContext126(Context context, Continuation continuation);

    Object updateFoodJournalViewType(Context context, FoodJournalViewType foodJournalViewType, Continuation continuation);

    Object load20(Continuation continuation);

    Object updateString10(Context context, String value, Continuation continuation);

    Object updateBoolean20(Context context, boolean value, Continuation continuation);

    Object loadForContext127(Context context, Continuation continuation);

    Object updateString11(Context context, String value, Continuation continuation);

    Object updateActionItem(Context context, ActionItem actionItem, Continuation continuation);

    Object loadForContext128(Context context, Continuation continuation);

    Object loadForContext129(Context context, Continuation continuation);

    Object loadForContext130(Context context, Continuation continuation);

    Object loadForContext131(Context context, Continuation continuation);

    Object loadForContext132(Context context, Continuation continuation);

    Object applyInt5(int value, Continuation continuation);

    Object loadForContext133(Context context, Continuation continuation);

    Object load21(Continuation continuation);

    Object updateBoolean21(Context context, boolean value, Continuation continuation);

    Object loadForContext134(Context context, Continuation continuation);

    /**
     * list and value may each be null when omitted through setLessonProgress$default. context can
     * never be omitted through that bridge.
     */
    Object setLessonProgress(Context context, List list, Long value, Continuation continuation);

    Object loadForContext135(Context context, Continuation continuation);

    Object updateCounter(Context context, Counter counter, Continuation continuation);

    Object load22(Continuation continuation);

    Object updateString12(Context context, String value, Continuation continuation);

    Object loadForContext136(Context context, Continuation continuation);

    Object applyBoolean11(boolean value, Continuation continuation);

    Object loadForContext137(Context context, Continuation continuation);

    Object loadForContext138(Context context, Continuation continuation);

    Object loadForContext139(Context context, Continuation continuation);

    Object loadForContext140(Context context, Continuation continuation);

    Object loadForContext141(Context context, Continuation continuation);

    Object loadForContext142(Context context, Continuation continuation);

    Object loadForContext143(Context context, Continuation continuation);

    Object loadForContext144(Context context, Continuation continuation);

    Object applyBoolean12(boolean value, Continuation continuation);

    Object loadForContext145(Context context, Continuation continuation);

    Object loadForContext146(Context context, Continuation continuation);

    Object loadForContext147(Context context, Continuation continuation);

    Object updateBoolean22(Context context, boolean value, Continuation continuation);

    Object updateBoolean23(Context context, boolean value, Continuation continuation);

    Object updateInt10(Context context, int value, Continuation continuation);

    Object updateLong9(Context context, long value, Continuation continuation);

    Object loadForContext148(Context context, Continuation continuation);

    Object loadForContext149(Context context, Continuation continuation);

    Object loadForContext150(Context context, Continuation continuation);

    Object applyString3(String value, Continuation continuation);

    Object loadForContext151(Context context, Continuation continuation);

    Object loadForContext152(Context context, Continuation continuation);

    Object load23(Continuation continuation);

    Object loadForContext153(Context context, Continuation continuation);

    Object updateCodedItem(Context context, CodedItem codedItem, Continuation continuation);

    Object load24(Continuation continuation);

    Object loadForContext154(Context context, Continuation continuation);

    Object updateBoolean24(Context context, boolean value, Continuation continuation);

    Object updateInt11(Context context, int value, Continuation continuation);

    Object updateBoolean25(Context context, boolean value, Continuation continuation);

    Object load25(Continuation continuation);

    Object updateString13(Context context, String value, Continuation continuation);

    Object loadForContext155(Context context, Continuation continuation);

    Object updateLong10(Context context, long value, Continuation continuation);

    Object loadForContext156(Context context, Continuation continuation);

    Object updateString14(Context context, String value, Continuation continuation);

    Object updateBoolean26(Context context, boolean value, Continuation continuation);

    Object updateString15(Context context, String value, Continuation continuation);

    Object loadForContext157(Context context, Continuation continuation);

    Object loadForContext158(Context context, Continuation continuation);

    Object loadForContext159(Context context, Continuation continuation);

    Object updateInt12(Context context, int value, Continuation continuation);

    Object loadForContext160(Context context, Continuation continuation);

    Object updateBoolean27(Context context, boolean value, Continuation continuation);

    Object updateBoolean28(Context context, boolean value, Continuation continuation);

    Object loadForContext161(Context context, Continuation continuation);

    Object updateBoolean29(Context context, boolean value, Continuation continuation);

    Object updateString16(Context context, String value, Continuation continuation);

    Object updateInt13(Context context, int value, Continuation continuation);

    Object loadForContext162(Context context, Continuation continuation);

    Object loadForContext163(Context context, Continuation continuation);

    Object loadForContext164(Context context, Continuation continuation);

    Object updateNavScreenInfo(Context context, NavScreenInfo navScreenInfo, Continuation continuation);

    Object updateBoolean30(Context context, boolean value, Continuation continuation);

    Object loadForContext165(Context context, Continuation continuation);

    Object updateInt14(Context context, int value, Continuation continuation);

    Object loadForContext166(Context context, Continuation continuation);

    Object loadForContext167(Context context, Continuation continuation);

    Object loadForContext168(Context context, Continuation continuation);

    Object load26(Continuation continuation);

    Object updateBoolean31(Context context, boolean value, Continuation continuation);

    Object updateInt15(Context context, int value, Continuation continuation);

    Object loadForContext169(Context context, Continuation continuation);

    Object load27(Continuation continuation);

    Object loadForContext170(Context context, Continuation continuation);

    Object loadForContext171(Context context, Continuation continuation);

    Object updateBoolean32(Context context, boolean value, Continuation continuation);

    Object loadForContext172(Context context, Continuation continuation);

    Object loadForContext173(Context context, Continuation continuation);

    Object updateAppRatingStatus(Context context, AppRatingStatus appRatingStatus, Continuation continuation);

    Object updateString17(Context context, String value, Continuation continuation);

    Object load28(Continuation continuation);

    Object updateInt16(Context context, int value, Continuation continuation);

    Object updateBoolean33(Context context, boolean value, Continuation continuation);

    Object applyInt6(int value, Continuation continuation);

    Object load29(Continuation continuation);

    Object updateLong11(Context context, long value, Continuation continuation);

    Object updateWeightMeasure(Context context, WeightMeasure weightMeasure, Continuation continuation);

    Object updateLong12(Context context, long value, Continuation continuation);

    Object loadForContext174(Context context, Continuation continuation);

    Object loadForContext175(Context context, Continuation continuation);

    Object updateBoolean34(Context context, boolean value, Continuation continuation);

    Object loadForContext176(Context context, Continuation continuation);

    Object loadForContext177(Context context, Continuation continuation);

    Object loadForContext178(Context context, Continuation continuation);

    Object updateBoolean35(Context context, boolean value, Continuation continuation);

    Object loadForContext179(Context context, Continuation continuation);

    Object updateBoolean36(Context context, boolean value, Continuation continuation);

    Object loadForContext180(Context context, Continuation continuation);

    Object loadForContext181(Context context, Continuation continuation);

    Object loadForContext182(Context context, Continuation continuation);

    Object loadForContext183(Context context, Continuation continuation);

    Object updateBoolean37(Context context, boolean value, Continuation continuation);

    Object loadForContext184(Context context, Continuation continuation);

    Object loadForContext185(Context context, Continuation continuation);

    Object updateLong13(Context context, long value, Continuation continuation);

    Object updateLong14(Context context, long value, Continuation continuation);

    /**
     * UserConsents is passed as a single object, so one call carries all of its values.
     */
    Object updateUserConsents(Context context, UserConsents userConsents, Continuation continuation);

    Object loadForContext186(Context context, Continuation continuation);

    Object loadForContext187(Context context, Continuation continuation);

    Object updateString18(Context context, String value, Continuation continuation);

    Object updateInt17(Context context, int value, Continuation continuation);

    Object loadForContext188(Context context, Continuation continuation);

    Object applyInt7(int value, Continuation continuation);

    Object load30(Continuation continuation);

    Object loadForContext189(Context context, Continuation continuation);

    Object loadForContext190(Context context, Continuation continuation);

    Object loadForContext191(Context context, Continuation continuation);

    Object loadForContext192(Context context, Continuation continuation);

    Object updateInt18(Context context, int value, Continuation continuation);

    Object loadForContext193(Context context, Continuation continuation);

    Object loadForContext194(Context context, Continuation continuation);

    Object loadForContext195(Context context, Continuation continuation);

    Object loadForContext196(Context context, Continuation continuation);

    Object loadForContext197(Context context, Continuation continuation);

    Object loadForContext198(Context context, Continuation continuation);

    Object loadForContext199(Context context, Continuation continuation);

    Object updateString19(Context context, String value, Continuation continuation);

    Object updateBoolean38(Context context, boolean value, Continuation continuation);

    Object updateLong15(Context context, long value, Continuation continuation);

    Object loadForContext200(Context context, Continuation continuation);

    Object loadForContext201(Context context, Continuation continuation);

    Object loadForContext202(Context context, Continuation continuation);

    Object updateBoolean39(Context context, boolean value, Continuation continuation);

    Object loadForContext203(Context context, Continuation continuation);

    Object loadForContext204(Context context, Continuation continuation);

    Object loadForContext205(Context context, Continuation continuation);

    Object loadForContext206(Context context, Continuation continuation);

    Object loadForContext207(Context context, Continuation continuation);

    Object updateString20(Context context, String value, Continuation continuation);

    Object loadForContext208(Context context, Continuation continuation);

    Object updateInt19(Context context, int value, Continuation continuation);

    Object loadForContext209(Context context, Continuation continuation);

    Object loadForContext210(Context context, Continuation continuation);

    Object load31(Continuation continuation);

    Object loadForContext211(Context context, Continuation continuation);

    Object loadForContext212(Context context, Continuation continuation);

    Object loadForContext213(Context context, Continuation continuation);

    Object load32(Continuation continuation);

    Object loadForContext214(Context context, Continuation continuation);

    Object loadForContext215(Context context, Continuation continuation);

    Object updateString21(Context context, String value, Continuation continuation);

    Object loadForContext216(Context context, Continuation continuation);

    Object loadForContext217(Context context, Continuation continuation);

    Object loadForContext218(Context context, Continuation continuation);

    Object loadForContext219(Context context, Continuation continuation);

    Object updateBoolean40(Context context, boolean value, Continuation continuation);

    Object loadForContext220(Context context, Continuation continuation);

    Object loadForContext221(Context context, Continuation continuation);

    Object load33(Continuation continuation);

    Object loadForContext222(Context context, Continuation continuation);

    Object loadForContext223(Context context, Continuation continuation);

    Object updateBoolean41(Context context, boolean value, Continuation continuation);

    Object applyInt8(int value, Continuation continuation);

    Object load34(Continuation continuation);

    Object loadForContext224(Context context, Continuation continuation);

    Object updateBoolean42(Context context, boolean value, Continuation continuation);

    Object updateBoolean43(Context context, boolean value, Continuation continuation);

    Object applyBoolean13(boolean value, Continuation continuation);

    Object loadForContext225(Context context, Continuation continuation);

    Object loadForContext226(Context context, Continuation continuation);

    Object updateString22(Context context, String value, Continuation continuation);

    Object load35(Continuation continuation);

    Object loadForContext227(Context context, Continuation continuation);

    Object loadForContext228(Context context, Continuation continuation);

    Object loadForContext229(Context context, Continuation continuation);

    Object load36(Continuation continuation);

    Object loadForContext230(Context context, Continuation continuation);

    Object loadForContext231(Context context, Continuation continuation);

    Object updateBoolean44(Context context, boolean value, Continuation continuation);

    Object load37(Continuation continuation);

    Object updateInt20(Context context, int value, Continuation continuation);

    Object updateBoolean45(Context context, boolean value, Continuation continuation);

    Object updateOrdinalStringable(Context context, OrdinalStringable ordinalStringable, Continuation continuation);

    Object loadForContext232(Context context, Continuation continuation);

    Object updateBoolean46(Context context, boolean value, Continuation continuation);

    Object applyBoolean14(boolean value, Continuation continuation);

    /**
     * The order is String, boolean, String. The two Strings share a type, so passing them swapped
     * compiles without complaint.
     */
    Object updateStringsWithFlag(Context context, String firstString, boolean flag, String secondString, Continuation continuation);

    Object loadForContext233(Context context, Continuation continuation);

    Object updateInt21(Context context, int value, Continuation continuation);

    Object loadForContext234(Context context, Continuation continuation);

    Object updateLong16(Context context, long value, Continuation continuation);

    Object loadForContext235(Context context, Continuation continuation);

    Object loadForContext236(Context context, Continuation continuation);

    Object loadForContext237(Context context, Continuation continuation);

    Object loadForContext238(Context context, Continuation continuation);

    Object updateLong17(Context context, long value, Continuation continuation);

    Object loadForContext239(Context context, Continuation continuation);

    Object loadForContext240(Context context, Continuation continuation);

    Object loadForContext241(Context context, Continuation continuation);

    Object loadForContext242(Context context, Continuation continuation);

    Object loadForContext243(Context context, Continuation continuation);

    Object loadForContext244(Context context, Continuation continuation);

    Object loadForContext245(Context context, Continuation continuation);

    Object loadForContext246(Context context, Continuation continuation);

    Object loadForContext247(Context context, Continuation continuation);

    Object loadForContext248(Context context, Continuation continuation);

    Object loadForContext249(Context context, Continuation continuation);

    Object updateBoolean47(Context context, boolean value, Continuation continuation);

    Object load38(Continuation continuation);

    Object updateString23(Context context, String value, Continuation continuation);

    Object applyInt9(int value, Continuation continuation);

    Object loadForContext250(Context context, Continuation continuation);

    Object loadForContext251(Context context, Continuation continuation);

    Object loadForContext252(Context context, Continuation continuation);

    Object loadForContext253(Context context, Continuation continuation);

    Object updateString24(Context context, String value, Continuation continuation);

    Object loadForContext254(Context context, Continuation continuation);

    Object updateLong18(Context context, long value, Continuation continuation);

    Object updateBoolean48(Context context, boolean value, Continuation continuation);

    Object loadForContext255(Context context, Continuation continuation);

    Object loadForContext256(Context context, Continuation continuation);

    Object load39(Continuation continuation);

    Object updateBoolean49(Context context, boolean value, Continuation continuation);

    Object loadForContext257(Context context, Continuation continuation);

    Object loadForContext258(Context context, Continuation continuation);

    Object load40(Continuation continuation);

    Object loadForContext259(Context context, Continuation continuation);

    Object updateBoolean50(Context context, boolean value, Continuation continuation);

    Object updateString25(Context context, String value, Continuation continuation);

    Object loadForContext260(Context context, Continuation continuation);

    Object applyList3(List list, Continuation continuation);

    Object updateBoolean51(Context context, boolean value, Continuation continuation);

    Object updateInt22(Context context, int value, Continuation continuation);

    Object loadForContext261(Context context, Continuation continuation);

    Object applyInt10(int value, Continuation continuation);

    Object loadForContext262(Context context, Continuation continuation);

    Object applyBoolean15(boolean value, Continuation continuation);

    Object loadForContext263(Context context, Continuation continuation);

    Object updateString26(Context context, String value, Continuation continuation);

    Object applyString4(String value, Continuation continuation);

    Object loadForContext264(Context context, Continuation continuation);

    Object loadForContext265(Context context, Continuation continuation);

    Object load41(Continuation continuation);

    Object loadForContext266(Context context, Continuation continuation);

    Object updateBoolean52(Context context, boolean value, Continuation continuation);

    Object loadForContext267(Context context, Continuation continuation);

    Object loadForContext268(Context context, Continuation continuation);

    Object loadForContext269(Context context, Continuation continuation);

    Object loadForContext270(Context context, Continuation continuation);

    Object loadForContext271(Context context, Continuation continuation);

    Object updateBoolean53(Context context, boolean value, Continuation continuation);

    Object loadForContext272(Context context, Continuation continuation);

    Object load42(Continuation continuation);

    Object loadForContext273(Context context, Continuation continuation);

    Object loadForContext274(Context context, Continuation continuation);

    Object loadForContext275(Context context, Continuation continuation);

    Object loadForContext276(Context context, Continuation continuation);

    Object loadForContext277(Context context, Continuation continuation);

    Object loadForContext278(Context context, Continuation continuation);

    Object loadForContext279(Context context, Continuation continuation);

    Object updateBoolean54(Context context, boolean value, Continuation continuation);

    Object updateMarkerType(Context context, MarkerType markerType, Continuation continuation);

    Object loadForContext280(Context context, Continuation continuation);

    Object loadForContext281(Context context, Continuation continuation);

    Object updateString27(Context context, String value, Continuation continuation);

    Object updateLong19(Context context, long value, Continuation continuation);

    Object loadForContext282(Context context, Continuation continuation);

    Object updateBoolean55(Context context, boolean value, Continuation continuation);

    Object loadForContext283(Context context, Continuation continuation);

    Object loadForContext284(Context context, Continuation continuation);

    /**
     * No Context is passed here. Like the load methods that take only a Continuation, the
     * implementation must reach its storage without one.
     */
    Object updateCheckInState(CheckInState checkInState, Continuation continuation);

    Object loadForContext285(Context context, Continuation continuation);

    /**
     * This takes a LeanPlumIdentifiable together with a Context, like the other single-object
     * updates. Its argument is a reference, so the signature accepts null.
     */
    Object updateLeanPlumIdentifiable(Context context, LeanPlumIdentifiable leanPlumIdentifiable, Continuation continuation);

    Object loadForContext286(Context context, Continuation continuation);

    Object updateBoolean56(Context context, boolean value, Continuation continuation);

    Object updateString28(Context context, String value, Continuation continuation);

    /**
     * This has the same parameters as updateEntityPersistable1, so a call to the wrong one of the
     * two still compiles.
     */
    Object updateEntityPersistable2(Context context, EntityPersistable entityPersistable, EntityDates entityDates, Continuation continuation);

    Object updateBoolean57(Context context, boolean value, Continuation continuation);

    // Default-argument bridges: each bit set in the mask replaces the matching argument with null.
    public static abstract class DefaultImpls {
        /**
         * Bit 1 stands for firstValue and bit 2 for secondValue, matching parameter positions 0
         * and 1. Mask 3 sends null for both, mask 0 passes both through unchanged, and any higher
         * bits are ignored.
         */
        public static Object setFoodStreakCounterInfo$default(SuspendDataStore suspendDataStore, Integer firstValue, Integer secondValue, Continuation continuation, int mask, Object obj) {
            // A non-null trailing Object marks a super call with default arguments. That path
            // always throws and never reaches the implementation, so only plain interface calls
            // get their arguments defaulted.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setFoodStreakCounterInfo");
            } else if ((mask & 1) != 0) {
                // The else-if only chains onto the throwing branch. Every call that gets this far
                // still has its mask tested bit by bit.
                firstValue = null;
            }
            if ((mask & 2) != 0) {
                secondValue = null;
            }
            // The call goes back through the interface, so the implementing class receives the
            // nulls. This bridge supplies no default other than null.
            return suspendDataStore.setFoodStreakCounterInfo(firstValue, secondValue, continuation);
        }

        /**
         * Mask bits follow parameter positions with context as position 0. Bit 2 is list, 4 is
         * firstValue and 8 is secondValue. Bit 1 is never tested, so context always goes through
         * as given. For example, mask 12 (8 + 4) sends null for both Long values and keeps list,
         * and mask 14 sends null for all three.
         */
        public static Object setGuidedCourseBookmarks$default(SuspendDataStore suspendDataStore, Context context, List list, Long firstValue, Long secondValue, Continuation continuation, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setGuidedCourseBookmarks");
            } else if ((mask & 2) != 0) {
                // An explicit null from the caller also reaches the implementation unchanged. The
                // implementation therefore cannot tell an omitted list from a null one.
                list = null;
            }
            if ((mask & 4) != 0) {
                // Setting firstValue to null does not touch secondValue. The two Long values are
                // defaulted independently, so any combination of them can arrive null.
                firstValue = null;
            }
            if ((mask & 8) != 0) {
                secondValue = null;
            }
            // Continuation is never masked. It is passed on exactly as received, so the caller is
            // resumed when the call finishes.
            return suspendDataStore.setGuidedCourseBookmarks(context, list, firstValue, secondValue, continuation);
        }

        /**
         * This uses the same bit layout as setGuidedCourseBookmarks: 2 for list, 4 for firstValue,
         * 8 for secondValue, and context is never replaced. Each bit is tied to its parameter's
         * position, so reordering the parameters moves every bit.
         */
        public static Object setLessonBookmarks$default(SuspendDataStore suspendDataStore, Context context, List list, Long firstValue, Long secondValue, Continuation continuation, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLessonBookmarks");
            } else if ((mask & 2) != 0) {
                list = null;
            }
            if ((mask & 4) != 0) {
                firstValue = null;
            }
            if ((mask & 8) != 0) {
                secondValue = null;
            }
            return suspendDataStore.setLessonBookmarks(context, list, firstValue, secondValue, continuation);
        }

        /**
         * Only two arguments can be omitted here. Bit 2 sends null for list and bit 4 for value,
         * so mask 6 sends null for both. Bit 1 is not tested, so context is always kept, and bit 8
         * has no meaning for this method.
         */
        public static Object setLessonProgress$default(SuspendDataStore suspendDataStore, Context context, List list, Long value, Continuation continuation, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLessonProgress");
            } else if ((mask & 2) != 0) {
                list = null;
            }
            if ((mask & 4) != 0) {
                // value is boxed so that null can stand for "omitted". A caller that passes 0 gets
                // 0, not null.
                value = null;
            }
            return suspendDataStore.setLessonProgress(context, list, value, continuation);
        }
    }
}
