/*
 * Holds a user's recommended daily intake record and computes that figure from sex, age, weight,
 * height, activity level and weight goal. The two nested enums get localized labels through a
 * static Context, which getValues or setContext must set before toString or getDescription is
 * called. Records are read through search and the lowercase value setters, and written through
 * save, which sends enum ordinals that fromOrdinal decodes. GetRDI picks a formula by sex, scales
 * the body term by a multiplier from GetPA, subtracts an offset from GetGoalOffset and rounds to
 * the nearest hundred.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;

import java.util.Date;
import java.util.HashMap;

public class RecommendedDailyIntake extends BaseDomainObject {
	/**
	 * These defaults, Steady and Active, are the same values clear() restores.
	 */
	RDIGoal goal = RDIGoal.Steady;
	RDIActivityLevel activityLevel = RDIActivityLevel.Active;
	double weightKg;
	double heightCm;
	/**
	 * Kept as an int and turned into a Date only by Utils.dateFromInt in getRecordedDateValue.
	 */
	int recordedDate;
	int rdi;
	Sex sex;
	int ageInYears;
	
	private static final String LOG_TAG = "RecommendedDailyIntake";
	//BMR = 864-9.72xAge +PA x(14.2xWeight (kg) + 503x height (m)),
	
	//BMR = 387-7.31xAge +PA x(10.9xWeight (kg) + 660.7x height (m))
	
	/*IF the PAL for men is
	SEDENTARY
1.0 then add 0, LOW 1.12, ACTIVE 1.27 and VERY ACTIVE 1.54

For women the PAL is
SEDENTARY
1.0 then add 0, LOW 1.14, ACTIVE 1.27 and VERY ACTIVE 1.45
*/
	
	private static double MALE_SEDENTARY = 1.0;
	/**
	 * Activity multipliers that GetPA picks; the sedentary value 1.0 leaves the weight and height
	 * term unscaled.
	 */
	private static double MALE_LOW_ACTIVE = 1.12;
	private static double MALE_ACTIVE = 1.27;
	private static double MALE_VERY_ACTIVE = 1.54;
	
	/**
	 * Female multipliers differ from the male ones only at Low and High; Active is 1.27 for both.
	 */
	private static double FEMALE_SEDENTARY = 1.0;
	private static double FEMALE_LOW_ACTIVE = 1.14;
	private static double FEMALE_ACTIVE = 1.27;
	private static double FEMALE_VERY_ACTIVE = 1.45;

	/**
	 * Offsets that GetGoalOffset applies to the computed intake: 250 for half a pound a week and
	 * 500 for one pound.
	 */
	private static int HALF_POUND = 250;
	private static int ONE_POUND = 500;

	
	
	/**
	 * Constant order is persisted: save writes ordinal() and the activitylevel setter reads it
	 * back through fromOrdinal. Inserting or reordering constants changes the meaning of stored
	 * values. All sits at ordinal 0.
	 */
	public enum RDIActivityLevel {
		All,
		Sedentary,
		Low,
		Active,
		High;

		/**
		 * One Context shared by every constant, read by toString and getDescription and set by
		 * getValues or setContext.
		 */
		private static Context _ctx;
		
		/**
		 * Returns the constant itself so getValues can build its array inline; only getValues
		 * calls it, so All never gets label ids.
		 */
		private RDIActivityLevel init(int title, int description) {
			titleId = title;
			descriptionId = description;
			return this;
		}
		/**
		 * Takes the constant name, not the localized label; Enum.valueOf throws
		 * IllegalArgumentException for an unknown name.
		 */
		public static RDIActivityLevel parse(String s) {
			return Enum.valueOf(RDIActivityLevel.class, s); 
		}		
		/**
		 * Skips the localized toString and gives the plain constant name.
		 */
		public String toRawString() {
			return super.toString();
		}

		/**
		 * Throws ArrayIndexOutOfBoundsException for any ordinal outside 0 to 4.
		 */
		public static RDIActivityLevel fromOrdinal(int o) {
			return RDIActivityLevel.values()[o];
		}

		/**
		 * Any exception from the string lookup is logged and the constant name is returned
		 * instead.
		 */
		public String toString() {
			if (_ctx == null) {
				throw new IllegalStateException("Context is undefined");
			}

			String title = null;
			try {
				title = StringResource.getValue(_ctx, titleId);
			} catch (Exception ex) {
				Logger.e(LOG_TAG, ex);
				title = super.toString();
			}
			return title;
		}
		private int titleId;
		private int descriptionId;
		
		/**
		 * Needs the same Context as toString, but has no fallback when the lookup fails.
		 */
		public String getDescription() {
			if (_ctx == null) {
				throw new IllegalStateException("Context is undefined");
			}
			return CounterActivitySupport.getStringResource(_ctx, descriptionId);
		}
		/**
		 * Stores ctx for later lookups and sets the label ids of the four selectable levels on
		 * each call; All is left out of the list.
		 */
		public static RDIActivityLevel[] getValues(Context ctx) {
			_ctx = ctx;
			return new RDIActivityLevel[] { 
					Sedentary.init(R.string.RDIActivitySedentary, R.string.RDIActivitySedentary_description),
					Low.init(R.string.RDIActivityLow, R.string.RDIActivityLow_description),
					Active.init(R.string.RDIActivityActive, R.string.RDIActivityActive_description), 
					High.init(R.string.RDIActivityHigh, R.string.RDIActivityHigh_description)
					};
		}
		public static void setContext(Context ctx) {
			_ctx = ctx;
		}
	}

	/**
	 * Ordinals are persisted through save and the goal setter, with All at 0, so the constant
	 * order must stay fixed.
	 */
	public enum RDIGoal {
		All,
		GainOnePoundAWeek,
		GainHalfPoundAWeek,
		Steady,
		LoseHalfPoundAWeek,
		LoseOnePoundAWeek;
		
		private static Context _ctx;
		public static RDIGoal parse(String s) {
			return Enum.valueOf(RDIGoal.class, s); 
		}
	
		public String toRawString() {
			return super.toString();
		}

		public static RDIGoal fromOrdinal(int o) {
			return RDIGoal.values()[o];
		}

		/**
		 * All matches no case, so it keeps the Integer.MAX_VALUE sentinel and falls back to the
		 * constant name.
		 */
		public String toString() {
			if (_ctx == null) {
				throw new IllegalStateException("Context is undefined");
			}

			int retV = Integer.MAX_VALUE;
			switch (this) {
			case GainOnePoundAWeek:
				retV = R.string.GainOnePoundAWeek;
				break;
			case GainHalfPoundAWeek:
				retV = R.string.GainHalfPoundAWeek;
				break;
			case Steady:
				retV = R.string.Steady;
				break;
			case LoseHalfPoundAWeek:
				retV = R.string.LoseHalfPoundAWeek;
				break;
			case LoseOnePoundAWeek:
				retV = R.string.LoseOnePoundAWeek;
				break;
			}
			if (retV != Integer.MAX_VALUE) {
				return CounterActivitySupport.getStringResource(_ctx, retV);
			} else {
				return super.toString();
			}
		}
	
		/**
		 * Stores ctx for toString and returns the five selectable goals, leaving out All.
		 */
		public static RDIGoal[] getValues(Context ctx) {
			_ctx = ctx;
			return new RDIGoal[] { GainOnePoundAWeek, GainHalfPoundAWeek, 
					Steady, LoseHalfPoundAWeek, LoseOnePoundAWeek };
		}
		public static void setContext(Context ctx) {
			_ctx = ctx;
		}
	};


	/**
	 * Runs super.clear() first, then sets each field back to its initializer default.
	 */
	@Override
	protected void clear() {
		super.clear();
		heightCm = 0;
		weightKg = 0;
		goal = RDIGoal.Steady;
		activityLevel = RDIActivityLevel.Active;
		ageInYears = 0;
		sex = null;
		rdi = 0;
		recordedDate = 0;
	}
	
	public double getWeightKg() {
		return weightKg;
	}

	public void setWeightKg(double weightKg) {
		this.weightKg = weightKg;
	}

	public double getHeightCm() {
		return heightCm;
	}

	public void setHeightCm(double heightCm) {
		this.heightCm = heightCm;
	}	

	public RDIGoal getGoal() {
		return goal;
	}

	public void setGoal(RDIGoal goal) {
		this.goal = goal;
	}

	public RDIActivityLevel getActivityLevel() {
		return activityLevel;
	}

	public void setActivityLevel(RDIActivityLevel activityLevel) {
		this.activityLevel = activityLevel;
	}

	
	public int getRecordedDate() {
		return recordedDate;
	}

	public Date getRecordedDateValue() {
		return Utils.dateFromInt(recordedDate);		
	}
	
	public void setRecordedDate(int recordedDate) {
		this.recordedDate = recordedDate;
	}

	public int getRdi() {
		return rdi;
	}

	public void setRdi(int rdi) {
		this.rdi = rdi;
	}
		
	public Sex getSex() {
		return sex;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}
		
	public int getAgeInYears() {
		return ageInYears;
	}

	public void setAgeInYears(int ageInYears) {
		this.ageInYears = ageInYears;
	}

	/**
	 * Builds a fresh instance and passes it to populate with the path_rdi resource and a null
	 * third argument; any exception from populate propagates.
	 */
	public static RecommendedDailyIntake search(Context ctx) throws Exception {
		RecommendedDailyIntake retV = new RecommendedDailyIntake();
		retV.populate(ctx, R.string.path_rdi, null);
		return retV;
	}

	/**
	 * Sends every value as a string. Sex, goal and activity go as ordinals, so all three must be
	 * non-null or ordinal() throws NullPointerException.
	 */
	public static boolean save(Context ctx, int ageInYears, double weightKg, double heightCm, Sex sex, RDIGoal goal, RDIActivityLevel activity, int rdi) throws Exception {
		return executeBool(ctx, R.string.path_rdi_handler, new String[][] {
				{ "action", "save" },
				{ "ageInYears", String.valueOf(ageInYears) },
				{ "weightKg", String.valueOf(weightKg) },
				{ "heightCm", String.valueOf(heightCm) },
				{ "sex", String.valueOf(sex.ordinal()) },
				{ "goal", String.valueOf(goal.ordinal()) },
				{ "activityLevel", String.valueOf(activity.ordinal()) },
				{ "rdi", String.valueOf(rdi) }			
		});		
	}

	
	/**
	 * Keys are the lowercase forms of the names save sends. Numeric setters throw
	 * NumberFormatException on text that does not parse, and enum setters also throw when the
	 * ordinal is out of range.
	 */
	@Override
	protected void addValueSetters(HashMap<String, ValueSetter> map) {
		super.addValueSetters(map);

		map.put("weightkg", new ValueSetter() {
			public void setValue(String value) {
				weightKg = Double.parseDouble(value);
			}
		});		
		map.put("heightcm", new ValueSetter() {
			public void setValue(String value) {
				heightCm = Double.parseDouble(value);
			}
		});

		map.put("goal", new ValueSetter() {
			public void setValue(String value) {
				goal = RDIGoal.fromOrdinal(Integer.parseInt(value));
			}
		});		
		map.put("activitylevel", new ValueSetter() {
			public void setValue(String value) {
				activityLevel = RDIActivityLevel.fromOrdinal(Integer.parseInt(value));
			}
		});	
		map.put("recordeddate", new ValueSetter() {
			public void setValue(String value) {
				recordedDate = Integer.parseInt(value);
			}
		});	
		map.put("rdi", new ValueSetter() {
			public void setValue(String value) {
				rdi = Integer.parseInt(value);
			}
		});	
		map.put("sex", new ValueSetter() {
			public void setValue(String value) {
				sex = Sex.fromOrdinal(Integer.parseInt(value));
			}
		});
		map.put("ageinyears", new ValueSetter() {
			public void setValue(String value) {
				ageInYears = Integer.parseInt(value);
			}
		});
}

/**
 * When sex is Male or Female, a null activityLevel makes the switch throw NullPointerException.
 */
private static double GetPA(Sex sex, RDIActivityLevel activityLevel) {
	// Stays Double.MIN_VALUE, the smallest positive double, when sex is neither Male nor Female.
	// That makes the weight and height term practically zero. All counts as Sedentary.
	double pa = Double.MIN_VALUE;
	if (sex == Sex.Male) {
		switch (activityLevel) {
		case All:
		case Sedentary:
			pa = MALE_SEDENTARY;
			break;
		case Low:
			pa = MALE_LOW_ACTIVE;
			break;
		case Active:
			pa = MALE_ACTIVE;
			break;
		case High:
			pa = MALE_VERY_ACTIVE;
			break;
		}
	} else if (sex == Sex.Female) {
		switch (activityLevel) {
		case All:
		case Sedentary:
			pa = FEMALE_SEDENTARY;
			break;
		case Low:
			pa = FEMALE_LOW_ACTIVE;
			break;
		case Active:
			pa = FEMALE_ACTIVE;
			break;
		case High:
			pa = FEMALE_VERY_ACTIVE;
			break;
		}
	} 
	
	return pa;
}

//BMR = 864-9.72xAge +PA x(14.2xWeight (kg) + 503x height (m)),
//BMR = 387-7.31xAge +PA x(10.9xWeight (kg) + 660.7x height (m))

private static int GetGoalOffset(RDIGoal dIGoal) {
	// Positive for loss goals and negative for gain goals because GetRDI subtracts it. For
	// example, GainOnePoundAWeek gives -500, which raises the intake by 500. Steady and All give
	// 0.
	int offset = 0;
	switch (dIGoal) {
		case GainOnePoundAWeek:
			offset -= ONE_POUND;
			break;
		case GainHalfPoundAWeek:
			offset -= HALF_POUND;
			break;
		case LoseHalfPoundAWeek:
			offset += HALF_POUND;
			break;				
		case LoseOnePoundAWeek:
			offset += ONE_POUND;
			break;
	}
	return offset;
}

public static int STANDARD_RDI = 2000;

public static int GetRDI(Sex sex, int age, double weight, double height, RDIActivityLevel activityLevel, RDIGoal dIGoal) {
	/// round to the nearest hundred (e.g. 1750 goes to 1800, 1749 goes to 1700).
	int rdiRet = 0;
	double pa = GetPA(sex, activityLevel);
	
	int goalOffset = GetGoalOffset(dIGoal);
	
	// Height is divided by 100 to turn centimetres into the metres the formula uses. Example:
	// male, age 30, 80 kg, 180 cm, Active (1.27): 864 - 291.6 + 1.27 x (1136 + 905.4) = 3164.978,
	// which rounds to 3165. LoseHalfPoundAWeek then subtracts 250, giving 2915.
	if (sex == Sex.Male) {
		rdiRet = (int)Math.round(864 - 9.72 * age + pa * (14.2 * weight +  503 *height / 100)) - goalOffset;
	} else {
		rdiRet = (int)Math.round(387 - 7.31 * age + pa * (10.9 * weight + 660.7*height / 100)) - goalOffset;
	}
	
	// Continuing the example, 2915 % 100 is 15, which is below 50, so 15 is subtracted and the
	// result is 2900.
	int mod = rdiRet % 100;
	if (mod >= 50) {
		rdiRet += 100 - mod;
	} else {
		rdiRet -= mod;
	}
	
	return rdiRet;
	
}

}
