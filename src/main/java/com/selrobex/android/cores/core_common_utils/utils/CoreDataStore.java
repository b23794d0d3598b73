/*
 * Declares the contract for a large set of stored-value reads and writes, each shaped as a Kotlin
 * suspend function compiled for the JVM. Under that convention, every call returns an Object that
 * is either the finished result or the coroutine suspension marker; in the second case, the result
 * is delivered later through the Continuation. Most methods take an Android Context first, and
 * some take only a value or nothing besides the Continuation. The nested DefaultImpls class holds
 * static bridges for four methods that have default arguments, and each bridge forwards to the
 * interface method on the given store. Implementations therefore receive null wherever a caller
 * omitted one of those arguments.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

import com.selrobex.android.cores.core_common_utils.abstract_entity.AppRatingStatus;
import com.selrobex.android.cores.core_common_utils.abstract_entity.FoodJournalViewType;
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure;
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption;

import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

/**
 * Suspending accessors for stored app data; every method takes the caller's
 * Continuation as its last parameter.
 */
public interface CoreDataStore {
    Object A(Context context, long value, Continuation continuation);

    Object A0(Continuation continuation);

    Object A1(Context context, q1_2 value, Continuation continuation);

    Object A2(Context context, boolean value, Continuation continuation);

    Object A3(Context context, Continuation continuation);

    Object A4(Continuation continuation);

    Object A5(Context context, Continuation continuation);

    Object A6(Context context, Continuation continuation);

    Object A7(Context context, Continuation continuation);

    Object A8(int value, Continuation continuation);

    Object B(Context context, Continuation continuation);

    Object B0(Continuation continuation);

    Object B1(Continuation continuation);

    Object B2(Context context, boolean value, Continuation continuation);

    Object B3(Context context, Continuation continuation);

    Object B4(Continuation continuation);

    Object B5(Continuation continuation);

    Object B6(Context context, Continuation continuation);

    Object B7(Context context, Pair value, Continuation continuation);

    Object B8(Context context, Continuation continuation);

    Object C(Context context, Continuation continuation);

    Object C0(String value, Continuation continuation);

    Object C1(Context context, Continuation continuation);

    Object C2(Context context, boolean value, Continuation continuation);

    Object C3(Context context, Continuation continuation);

    Object C4(Context context, Continuation continuation);

    Object C5(Context context, IMealType value, Continuation continuation);

    Object C6(Context context, long value, Continuation continuation);

    Object C7(Context context, boolean value, Continuation continuation);

    Object C8(Context context, Continuation continuation);

    Object D(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.c0_2 value,
            Continuation continuation);

    Object D0(int value, Continuation continuation);

    Object D1(Context context, Continuation continuation);

    Object D2(Context context, Continuation continuation);

    Object D3(Context context, Continuation continuation);

    Object D4(Context context, String value, Continuation continuation);

    Object D5(Context context, Continuation continuation);

    Object D6(long value, Continuation continuation);

    Object D7(Context context, boolean value, Continuation continuation);

    Object D8(List list, Continuation continuation);

    Object E(Context context, Continuation continuation);

    Object E0(Context context, Continuation continuation);

    Object E1(Context context, Continuation continuation);

    Object E2(List list, Continuation continuation);

    Object E3(Continuation continuation);

    Object E4(Context context, Continuation continuation);

    Object E5(Context context, Continuation continuation);

    Object E6(Context context, Continuation continuation);

    Object E7(Context context, boolean value, Continuation continuation);

    Object E8(Context context, Continuation continuation);

    Object F(Context context, Continuation continuation);

    Object F0(Context context, Continuation continuation);

    Object F1(Context context, Continuation continuation);

    Object F2(Continuation continuation);

    Object F3(Continuation continuation);

    Object F4(Context context, Continuation continuation);

    Object F5(Context context, Continuation continuation);

    Object F6(Context context, String value, Continuation continuation);

    Object F7(Context context, Continuation continuation);

    Object F8(Context context, Continuation continuation);

    Object G(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.r0_2 value,
            Continuation continuation);

    Object G0(Context context, Continuation continuation);

    Object G1(Continuation continuation);

    Object G2(Context context, Continuation continuation);

    Object G3(Context context, boolean value, Continuation continuation);

    Object G4(Context context, long value, Continuation continuation);

    Object G5(Context context, Continuation continuation);

    Object G6(int value, Continuation continuation);

    Object G7(int value, Continuation continuation);

    Object G8(boolean value, Continuation continuation);

    Object H(Context context, String value, Continuation continuation);

    Object H0(Context context, Continuation continuation);

    Object H1(Context context, boolean value, Continuation continuation);

    Object H2(Context context, Continuation continuation);

    Object H3(Context context, String value, Continuation continuation);

    Object H4(Context context, Continuation continuation);

    Object H5(Context context, String value, Continuation continuation);

    /**
     * Callers that omit bookmarks, first or second reach this method through
     * DefaultImpls.setGuidedCourseBookmarks$default, which substitutes null for the omitted value.
     * An implementation must therefore accept null for each of those three arguments, while
     * context is always forwarded as given.
     */
    Object setGuidedCourseBookmarks(Context context, List bookmarks, Long first, Long second,
            Continuation continuation);

    Object H7(Context context, Continuation continuation);

    Object H8(boolean value, Continuation continuation);

    Object I(Context context, Continuation continuation);

    Object I0(Continuation continuation);

    Object I1(Continuation continuation);

    Object I2(Context context, String text, int number, Continuation continuation);

    Object I3(Context context, boolean value, Continuation continuation);

    Object I4(Context context, boolean value, Continuation continuation);

    Object I5(Context context, Continuation continuation);

    Object I6(Context context, Continuation continuation);

    Object I7(Context context, Continuation continuation);

    Object I8(Context context, Continuation continuation);

    Object J(boolean value, Continuation continuation);

    Object J0(Context context, Continuation continuation);

    Object J1(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.u0_2 value,
            Continuation continuation);

    Object J2(Context context, Continuation continuation);

    Object J3(Context context, Continuation continuation);

    Object J4(Context context, Continuation continuation);

    Object J5(Context context, Continuation continuation);

    Object J6(Context context, Continuation continuation);

    Object J7(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.c0_2 value,
            Continuation continuation);

    Object J8(Context context, int value, Continuation continuation);

    Object K(Context context, String value, Continuation continuation);

    Object K0(Continuation continuation);

    Object K1(Context context, Continuation continuation);

    Object K2(Context context, Continuation continuation);

    Object K3(Context context, long value, Continuation continuation);

    Object K4(Context context, Continuation continuation);

    Object K5(Context context, Continuation continuation);

    Object K6(Context context, r1_2 value, Continuation continuation);

    Object K7(Context context, Continuation continuation);

    Object K8(Context context, Continuation continuation);

    Object L(Context context, Continuation continuation);

    Object L0(Context context, Continuation continuation);

    Object L1(Context context, Continuation continuation);

    Object L2(Context context, Continuation continuation);

    Object L3(Context context, boolean value, Continuation continuation);

    Object L4(Context context, Continuation continuation);

    Object L5(Context context, Continuation continuation);

    Object L6(Continuation continuation);

    Object L7(Context context, Continuation continuation);

    Object L8(Context context, Continuation continuation);

    Object M(Context context, Continuation continuation);

    Object M0(Context context, boolean value, Continuation continuation);

    Object M1(Context context, boolean value, Continuation continuation);

    Object M2(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.y_2 value,
            Continuation continuation);

    Object M3(StreakGoalOption option, Integer first, Integer second, Continuation continuation);

    Object M4(Context context, String value, Continuation continuation);

    Object M5(Context context, Continuation continuation);

    Object M6(Context context, Continuation continuation);

    Object M7(Context context, long value, Continuation continuation);

    Object M8(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.a0_2 first,
            com.selrobex.android.cores.core_common_utils.abstract_entity.g0_2 second, Continuation continuation);

    Object N(Context context, boolean value, Continuation continuation);

    /**
     * Like setGuidedCourseBookmarks, this method has a DefaultImpls bridge that can replace
     * bookmarks, first and second with null, so implementations must handle null in any of them.
     * Context is never replaced by that bridge.
     */
    Object setLessonBookmarks(Context context, List bookmarks, Long first, Long second, Continuation continuation);

    Object N1(Context context, Continuation continuation);

    Object N2(Context context, Continuation continuation);

    Object N3(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.q_2 value,
            Continuation continuation);

    Object N4(Context context, a1_2 value, Continuation continuation);

    Object N5(Context context, Continuation continuation);

    Object N6(Context context, Continuation continuation);

    Object N7(Context context, Continuation continuation);

    Object N8(Context context, Continuation continuation);

    Object O(Context context, long value, Continuation continuation);

    Object O0(boolean value, Continuation continuation);

    Object O1(Context context, Continuation continuation);

    Object O2(Context context, Continuation continuation);

    Object O3(int value, Context context, Continuation continuation);

    Object O4(Context context, Continuation continuation);

    Object O5(Context context, int value, Continuation continuation);

    Object O6(Context context, Continuation continuation);

    Object O7(Context context, Continuation continuation);

    Object O8(Context context, Continuation continuation);

    Object P(boolean value, Continuation continuation);

    Object P0(Context context, Continuation continuation);

    Object P1(Context context, int value, Continuation continuation);

    Object P2(Context context, boolean value, Continuation continuation);

    Object P3(Context context, int number, String text, Continuation continuation);

    Object P4(Context context, Continuation continuation);

    Object P5(Context context, Continuation continuation);

    Object P6(Context context, Continuation continuation);

    Object P7(boolean value, Continuation continuation);

    Object P8(String value, Continuation continuation);

    Object Q(Context context, boolean value, Continuation continuation);

    Object Q0(Continuation continuation);

    Object Q1(boolean value, Continuation continuation);

    Object Q2(Context context, Continuation continuation);

    Object Q3(Context context, long value, Continuation continuation);

    Object Q4(Context context, Continuation continuation);

    Object Q5(Context context, Continuation continuation);

    Object Q6(Context context, int value, Continuation continuation);

    Object Q7(Context context, int value, Continuation continuation);

    Object Q8(Context context, boolean value, Continuation continuation);

    Object R(Context context, int value, Continuation continuation);

    Object R0(Context context, Continuation continuation);

    Object R1(Context context, Continuation continuation);

    Object R2(Context context, long value, Continuation continuation);

    Object R3(Context context, Continuation continuation);

    Object R4(Context context, boolean value, Continuation continuation);

    Object R5(Context context, Continuation continuation);

    Object R6(Context context, m0 value, Continuation continuation);

    Object R7(Context context, Continuation continuation);

    Object R8(Context context, Continuation continuation);

    Object S(Context context, Continuation continuation);

    Object S0(Context context, Continuation continuation);

    Object S1(Context context, Continuation continuation);

    Object S2(Context context, Continuation continuation);

    Object S3(Continuation continuation);

    Object S4(Context context, Continuation continuation);

    Object S5(Context context, int value, Continuation continuation);

    Object S6(Context context, Continuation continuation);

    Object S7(Context context, Continuation continuation);

    Object S8(Context context, Continuation continuation);

    Object T(Context context, int value, Continuation continuation);

    Object T0(Context context, String value, Continuation continuation);

    Object T1(Context context, Continuation continuation);

    Object T2(Context context, Continuation continuation);

    Object T3(Context context, Continuation continuation);

    Object T4(Continuation continuation);

    Object T5(Context context, Continuation continuation);

    Object T6(Context context, Continuation continuation);

    Object T7(Context context, Continuation continuation);

    Object T8(Context context, Continuation continuation);

    Object U(Context context, Continuation continuation);

    Object U0(Context context, int value, Continuation continuation);

    Object U1(Context context, Continuation continuation);

    Object U2(boolean value, Continuation continuation);

    Object U3(Context context, boolean value, Continuation continuation);

    Object U4(boolean value, Continuation continuation);

    Object U5(Context context, Continuation continuation);

    Object U6(Context context, Continuation continuation);

    Object U7(Context context, Continuation continuation);

    Object U8(Continuation continuation);

    Object V(Context context, Continuation continuation);

    Object V0(Context context, Continuation continuation);

    Object V1(Context context, c1_2 value, Continuation continuation);

    Object V2(Context context, Continuation continuation);

    Object V3(Continuation continuation);

    Object V4(long value, Continuation continuation);

    Object V5(Context context, Continuation continuation);

    Object V6(Context context, Continuation continuation);

    Object V7(Context context, Continuation continuation);

    Object V8(Context context, String value, Continuation continuation);

    Object W(Context context, Continuation continuation);

    Object W0(Context context, Continuation continuation);

    Object W1(Context context, Continuation continuation);

    /**
     * Both Integer arguments may be null, because DefaultImpls.setFoodStreakCounterInfo$default
     * passes null for whichever one the caller left out. This is the only bridged method here that
     * takes no Context.
     */
    Object setFoodStreakCounterInfo(Integer first, Integer second, Continuation continuation);

    Object W3(Context context, Continuation continuation);

    Object W4(Context context, Continuation continuation);

    Object W5(Context context, Continuation continuation);

    Object W6(Context context, Continuation continuation);

    Object W7(Context context, Continuation continuation);

    Object W8(boolean value, Continuation continuation);

    Object X(Context context, Continuation continuation);

    /**
     * No DefaultImpls bridge exists for this setter, so every caller supplies all of its arguments
     * directly.
     */
    Object setFoodJournalViewType(Context context, FoodJournalViewType value, Continuation continuation);

    Object X1(Continuation continuation);

    Object X2(Context context, String value, Continuation continuation);

    Object X3(Context context, boolean value, Continuation continuation);

    Object X4(Context context, Continuation continuation);

    Object X5(Context context, String value, Continuation continuation);

    Object X6(Context context, a0_2 value, Continuation continuation);

    Object X7(Context context, Continuation continuation);

    Object X8(Context context, Continuation continuation);

    Object Y(Context context, Continuation continuation);

    Object Y0(Context context, Continuation continuation);

    Object Y1(Context context, Continuation continuation);

    Object Y2(int value, Continuation continuation);

    Object Y3(Context context, Continuation continuation);

    Object Y4(Continuation continuation);

    Object Y5(Context context, boolean value, Continuation continuation);

    Object Y6(Context context, Continuation continuation);

    /**
     * DefaultImpls.setLessonProgress$default can pass null for list, for value, or for both, so an
     * implementation must treat either as possibly absent.
     */
    Object setLessonProgress(Context context, List list, Long value, Continuation continuation);

    Object Y8(Context context, Continuation continuation);

    Object Z(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.x_2 value,
            Continuation continuation);

    Object Z0(Continuation continuation);

    Object Z1(Context context, String value, Continuation continuation);

    Object Z2(Context context, Continuation continuation);

    Object Z3(boolean value, Continuation continuation);

    Object Z4(Context context, Continuation continuation);

    Object Z5(Context context, Continuation continuation);

    Object Z6(Context context, Continuation continuation);

    Object Z7(Context context, Continuation continuation);

    Object Z8(Context context, Continuation continuation);

    Object a(Context context, Continuation continuation);

    Object a0(Context context, Continuation continuation);

    Object a1(Context context, Continuation continuation);

    Object a2(boolean value, Continuation continuation);

    Object a3(Context context, Continuation continuation);

    Object a4(Context context, Continuation continuation);

    Object a5(Context context, Continuation continuation);

    Object a6(Context context, boolean value, Continuation continuation);

    Object a7(Context context, boolean value, Continuation continuation);

    Object a8(Context context, int value, Continuation continuation);

    Object a9(Context context, long value, Continuation continuation);

    Object b(Context context, Continuation continuation);

    Object b0(Context context, Continuation continuation);

    Object b1(Context context, Continuation continuation);

    Object b2(String value, Continuation continuation);

    Object b3(Context context, Continuation continuation);

    Object b4(Context context, Continuation continuation);

    Object b5(Continuation continuation);

    Object b6(Context context, Continuation continuation);

    Object b7(Context context, z0_2 value, Continuation continuation);

    Object b8(Continuation continuation);

    Object b9(Context context, Continuation continuation);

    Object c(Context context, boolean value, Continuation continuation);

    Object c0(Context context, int value, Continuation continuation);

    Object c1(Context context, boolean value, Continuation continuation);

    Object c2(Continuation continuation);

    Object c3(Context context, String value, Continuation continuation);

    Object c4(Context context, Continuation continuation);

    Object c5(Context context, long value, Continuation continuation);

    Object c6(Context context, Continuation continuation);

    Object c7(Context context, String value, Continuation continuation);

    Object c8(Context context, boolean value, Continuation continuation);

    Object c9(Context context, String value, Continuation continuation);

    Object d(Context context, Continuation continuation);

    Object d0(Context context, Continuation continuation);

    Object d1(Context context, Continuation continuation);

    Object d2(Context context, int value, Continuation continuation);

    Object d3(Context context, Continuation continuation);

    Object d4(Context context, boolean value, Continuation continuation);

    Object d5(Context context, boolean value, Continuation continuation);

    Object d6(Context context, Continuation continuation);

    Object d7(Context context, boolean value, Continuation continuation);

    Object d8(Context context, String value, Continuation continuation);

    Object d9(Context context, int value, Continuation continuation);

    Object e(Context context, Continuation continuation);

    Object e0(Context context, Continuation continuation);

    Object e1(Context context, Continuation continuation);

    Object e2(Context context, w_2 value, Continuation continuation);

    Object e3(Context context, boolean value, Continuation continuation);

    Object e4(Context context, Continuation continuation);

    Object e5(Context context, int value, Continuation continuation);

    Object e6(Context context, Continuation continuation);

    Object e7(Context context, Continuation continuation);

    Object e8(Context context, Continuation continuation);

    Object f(Continuation continuation);

    Object f0(Context context, boolean value, Continuation continuation);

    Object f1(Context context, int value, Continuation continuation);

    Object f2(Context context, Continuation continuation);

    Object f3(Continuation continuation);

    Object f4(Context context, Continuation continuation);

    Object f5(Context context, Continuation continuation);

    Object f6(Context context, boolean value, Continuation continuation);

    Object f7(Context context, Continuation continuation);

    Object f8(Context context, Continuation continuation);

    /**
     * No default-argument bridge is declared for this setter, so callers always pass the context
     * and status themselves.
     */
    Object setAppRatingStatus(Context context, AppRatingStatus value, Continuation continuation);

    Object g0(Context context, String value, Continuation continuation);

    Object g1(Continuation continuation);

    Object g2(Context context, int value, Continuation continuation);

    Object g3(Context context, boolean value, Continuation continuation);

    Object g4(int value, Continuation continuation);

    Object g5(Continuation continuation);

    Object g6(Context context, long value, Continuation continuation);

    /**
     * No bridge in DefaultImpls covers this setter, so both the context and the measure are always
     * provided by the caller.
     */
    Object setWeightMeasure(Context context, WeightMeasure value, Continuation continuation);

    Object g8(Context context, long value, Continuation continuation);

    Object h(Context context, Continuation continuation);

    Object h0(Context context, Continuation continuation);

    Object h1(Context context, boolean value, Continuation continuation);

    Object h2(Context context, Continuation continuation);

    Object h3(Context context, Continuation continuation);

    Object h4(Context context, Continuation continuation);

    Object h5(Context context, boolean value, Continuation continuation);

    Object h6(Context context, Continuation continuation);

    Object h7(Context context, boolean value, Continuation continuation);

    Object h8(Context context, Continuation continuation);

    Object i(Context context, Continuation continuation);

    Object i0(Context context, Continuation continuation);

    Object i1(Context context, Continuation continuation);

    Object i2(Context context, boolean value, Continuation continuation);

    Object i3(Context context, Continuation continuation);

    Object i4(Context context, Continuation continuation);

    Object i5(Context context, long value, Continuation continuation);

    Object i6(Context context, long value, Continuation continuation);

    Object i7(Context context, i8.n_2 value, Continuation continuation);

    Object i8(Context context, Continuation continuation);

    Object j(Context context, Continuation continuation);

    Object j0(Context context, String value, Continuation continuation);

    Object j1(Context context, int value, Continuation continuation);

    Object j2(Context context, Continuation continuation);

    Object j3(int value, Continuation continuation);

    Object j4(Continuation continuation);

    Object j5(Context context, Continuation continuation);

    Object j6(Context context, Continuation continuation);

    Object j7(Context context, Continuation continuation);

    Object j8(Context context, Continuation continuation);

    Object k(Context context, int value, Continuation continuation);

    Object k0(Context context, Continuation continuation);

    Object k1(Context context, Continuation continuation);

    Object k2(Context context, Continuation continuation);

    Object k3(Context context, Continuation continuation);

    Object k4(Context context, Continuation continuation);

    Object k5(Context context, Continuation continuation);

    Object k6(Context context, Continuation continuation);

    Object k7(Context context, String value, Continuation continuation);

    Object k8(Context context, boolean value, Continuation continuation);

    Object l(Context context, long value, Continuation continuation);

    Object l0(Context context, Continuation continuation);

    Object l1(Context context, Continuation continuation);

    Object l2(Context context, Continuation continuation);

    Object l3(Context context, boolean value, Continuation continuation);

    Object l4(Context context, Continuation continuation);

    Object l5(Context context, Continuation continuation);

    Object l6(Context context, Continuation continuation);

    Object l7(Context context, Continuation continuation);

    Object l8(Context context, Continuation continuation);

    Object m(Context context, String value, Continuation continuation);

    Object m0(Context context, Continuation continuation);

    Object m1(Context context, int value, Continuation continuation);

    Object m2(Context context, Continuation continuation);

    Object m3(Context context, Continuation continuation);

    Object m4(Continuation continuation);

    Object m5(Context context, Continuation continuation);

    Object m6(Context context, Continuation continuation);

    Object m7(Context context, Continuation continuation);

    Object m8(Continuation continuation);

    Object n(Context context, Continuation continuation);

    Object n0(Context context, Continuation continuation);

    Object n1(Context context, String value, Continuation continuation);

    Object n2(Context context, Continuation continuation);

    Object n3(Context context, Continuation continuation);

    Object n4(Context context, Continuation continuation);

    Object n5(Context context, Continuation continuation);

    Object n6(Context context, boolean value, Continuation continuation);

    Object n7(Context context, Continuation continuation);

    Object n8(Context context, Continuation continuation);

    Object o(Continuation continuation);

    Object o0(Context context, Continuation continuation);

    Object o1(Context context, Continuation continuation);

    Object o2(Context context, boolean value, Continuation continuation);

    Object o3(int value, Continuation continuation);

    Object o4(Continuation continuation);

    Object o5(Context context, Continuation continuation);

    Object o6(Context context, boolean value, Continuation continuation);

    Object o7(Context context, boolean value, Continuation continuation);

    Object o8(boolean value, Continuation continuation);

    Object p(Context context, Continuation continuation);

    Object p0(Context context, Continuation continuation);

    Object p1(Context context, String value, Continuation continuation);

    Object p2(Continuation continuation);

    Object p3(Context context, Continuation continuation);

    Object p4(Context context, Continuation continuation);

    Object p5(Context context, Continuation continuation);

    Object p6(Continuation continuation);

    Object p7(Context context, Continuation continuation);

    Object p8(Context context, Continuation continuation);

    Object q(Context context, boolean value, Continuation continuation);

    Object q0(Continuation continuation);

    Object q1(Context context, int value, Continuation continuation);

    Object q2(Context context, boolean value, Continuation continuation);

    Object q3(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.r_2 value,
            Continuation continuation);

    Object q4(Context context, Continuation continuation);

    Object q5(Context context, boolean value, Continuation continuation);

    Object q6(boolean value, Continuation continuation);

    Object q7(Context context, String text, boolean flag, String secondText, Continuation continuation);

    Object q8(Context context, Continuation continuation);

    Object r(Context context, int value, Continuation continuation);

    Object r0(Context context, Continuation continuation);

    Object r1(Context context, long value, Continuation continuation);

    Object r2(Context context, Continuation continuation);

    Object r3(Context context, Continuation continuation);

    Object r4(Context context, Continuation continuation);

    Object r5(Context context, Continuation continuation);

    Object r6(Context context, long value, Continuation continuation);

    Object r7(Context context, Continuation continuation);

    Object r8(Context context, Continuation continuation);

    Object s(Context context, Continuation continuation);

    Object s0(Context context, Continuation continuation);

    Object s1(Context context, Continuation continuation);

    Object s2(Context context, Continuation continuation);

    Object s3(Context context, Continuation continuation);

    Object s4(Context context, Continuation continuation);

    Object s5(Context context, Continuation continuation);

    Object s6(Context context, Continuation continuation);

    Object s7(Context context, Continuation continuation);

    Object s8(Context context, boolean value, Continuation continuation);

    Object t(Continuation continuation);

    Object t0(Context context, String value, Continuation continuation);

    Object t1(int value, Continuation continuation);

    Object t2(Context context, Continuation continuation);

    Object t3(Context context, Continuation continuation);

    Object t4(Context context, Continuation continuation);

    Object t5(Context context, Continuation continuation);

    Object t6(Context context, String value, Continuation continuation);

    Object t7(Context context, Continuation continuation);

    Object t8(Context context, long value, Continuation continuation);

    Object u(Context context, boolean value, Continuation continuation);

    Object u0(Context context, Continuation continuation);

    Object u1(Context context, Continuation continuation);

    Object u2(Continuation continuation);

    Object u3(Context context, boolean value, Continuation continuation);

    Object u4(Context context, Continuation continuation);

    Object u5(Context context, Continuation continuation);

    Object u6(Continuation continuation);

    Object u7(Context context, Continuation continuation);

    Object u8(Context context, boolean value, Continuation continuation);

    Object v(Context context, String value, Continuation continuation);

    Object v0(Context context, Continuation continuation);

    Object v1(List list, Continuation continuation);

    Object v2(Context context, boolean value, Continuation continuation);

    Object v3(Context context, int value, Continuation continuation);

    Object v4(Context context, Continuation continuation);

    Object v5(int value, Continuation continuation);

    Object v6(Context context, Continuation continuation);

    Object v7(boolean value, Continuation continuation);

    Object v8(Context context, Continuation continuation);

    Object w(Context context, String value, Continuation continuation);

    Object w0(String value, Continuation continuation);

    Object w1(Context context, Continuation continuation);

    Object w2(Context context, Continuation continuation);

    Object w3(Continuation continuation);

    Object w4(Context context, Continuation continuation);

    Object w5(Context context, boolean value, Continuation continuation);

    Object w6(Context context, Continuation continuation);

    Object w7(Context context, Continuation continuation);

    Object w8(Context context, Continuation continuation);

    Object x(Context context, Continuation continuation);

    Object x0(Context context, Continuation continuation);

    Object x1(Context context, boolean value, Continuation continuation);

    Object x2(Context context, Continuation continuation);

    Object x3(Continuation continuation);

    Object x4(Context context, Continuation continuation);

    Object x5(Context context, Continuation continuation);

    Object x6(Context context, Continuation continuation);

    Object x7(Context context, Continuation continuation);

    Object x8(Context context, Continuation continuation);

    Object y(Context context, Continuation continuation);

    Object y0(Context context, Continuation continuation);

    Object y1(Context context, boolean value, Continuation continuation);

    Object y2(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.z_2 value,
            Continuation continuation);

    Object y3(Context context, Continuation continuation);

    Object y4(Context context, Continuation continuation);

    Object y5(Context context, String value, Continuation continuation);

    Object y6(Context context, long value, Continuation continuation);

    Object y7(Context context, Continuation continuation);

    Object y8(Context context, boolean value, Continuation continuation);

    Object z(Context context, Continuation continuation);

    Object z0(Context context, Continuation continuation);

    Object z1(j8.c_2 value, Continuation continuation);

    Object z2(Context context, Continuation continuation);

    Object z3(Context context, b1_2 value, Continuation continuation);

    Object z4(Context context, Continuation continuation);

    Object z5(Context context, boolean value, Continuation continuation);

    Object z6(Context context, String value, Continuation continuation);

    Object z7(Context context, com.selrobex.android.cores.core_common_utils.abstract_entity.a0_2 first,
            com.selrobex.android.cores.core_common_utils.abstract_entity.g0_2 second, Continuation continuation);

    Object z8(Context context, boolean value, Continuation continuation);

    /**
     * Default-argument bridges: when bit n of the mask is set, the n-th argument
     * is treated as omitted and replaced by null.
     */
    abstract class DefaultImpls {
        /**
         * Bits 0 and 1 of mask select first and second, because this method has no Context
         * parameter ahead of them. For example, mask 3 sets both bits, so the call becomes
         * setFoodStreakCounterInfo(null, null, continuation). Mask 2 keeps first and nulls only
         * second, and mask 0 forwards both values as given. Bits above 1 are never examined.
         */
        public static Object setFoodStreakCounterInfo$default(CoreDataStore dataStore, Integer first, Integer second,
                Continuation continuation, int mask, Object handler) {
            // A non-null handler marks a super call with defaults, which this bridge refuses
            // before touching the store. Only the null-handler path ever reaches the
            // implementation.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setFoodStreakCounterInfo");
            }
            // An argument whose bit is clear is passed through even when it is already null. The
            // implementation therefore cannot tell an omitted value from an explicit null. The
            // Object returned by the store, including a suspension marker, is handed back
            // unchanged.
            return dataStore.setFoodStreakCounterInfo((mask & 1) != 0 ? null : first, (mask & 2) != 0 ? null : second,
                    continuation);
        }

        /**
         * Mask bits follow parameter positions counted from context at bit 0: bit 1 is bookmarks,
         * bit 2 is first and bit 3 is second. Bit 0 is never tested, so context is always
         * forwarded. For example, mask 12 (4 plus 8) keeps bookmarks and nulls both Longs, while
         * mask 1 changes nothing.
         */
        public static Object setGuidedCourseBookmarks$default(CoreDataStore dataStore, Context context, List bookmarks,
                Long first, Long second, Continuation continuation, int mask, Object handler) {
            // The super-call check runs first, so a non-null handler throws
            // UnsupportedOperationException without any call on dataStore.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setGuidedCourseBookmarks");
            }
            // The dispatch is a normal interface call on dataStore, so whichever implementation
            // was passed in does the work. The continuation is never masked and always reaches it.
            // With mask 6, bookmarks and first become null and second is kept.
            return dataStore.setGuidedCourseBookmarks(context, (mask & 2) != 0 ? null : bookmarks,
                    (mask & 4) != 0 ? null : first, (mask & 8) != 0 ? null : second, continuation);
        }

        /**
         * The bit layout matches setGuidedCourseBookmarks$default: bit 1 is bookmarks, bit 2 is
         * first and bit 3 is second, and context at bit 0 has no default. For example, mask 8
         * nulls only second, and mask 14 nulls all three optional arguments.
         */
        public static Object setLessonBookmarks$default(CoreDataStore dataStore, Context context, List bookmarks,
                Long first, Long second, Continuation continuation, int mask, Object handler) {
            // A non-null handler is rejected before any argument is examined, so no partial call
            // ever reaches the store.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLessonBookmarks");
            }
            // Values whose bits are clear pass through unchanged, and so does the continuation.
            // The implementation's return value, whether a result or the suspension marker, is
            // returned as is.
            return dataStore.setLessonBookmarks(context, (mask & 2) != 0 ? null : bookmarks,
                    (mask & 4) != 0 ? null : first, (mask & 8) != 0 ? null : second, continuation);
        }

        /**
         * Only two optional positions exist here: bit 1 is list and bit 2 is value, while bit 0
         * belongs to context and is not checked. For example, mask 4 keeps list and nulls value,
         * mask 6 nulls both, and mask 2 nulls only list.
         */
        public static Object setLessonProgress$default(CoreDataStore dataStore, Context context, List list, Long value,
                Continuation continuation, int mask, Object handler) {
            // The handler check comes first, so a super call with defaults fails with
            // UnsupportedOperationException instead of reaching setLessonProgress.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setLessonProgress");
            }
            // An explicit null list or value with its bit clear arrives the same as an omitted
            // one. The result of setLessonProgress on dataStore is returned without inspection.
            return dataStore.setLessonProgress(context, (mask & 2) != 0 ? null : list, (mask & 4) != 0 ? null : value,
                    continuation);
        }
    }
}
