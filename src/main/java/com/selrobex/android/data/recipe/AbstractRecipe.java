/*
 * Holds one recipe's identity, source and per-portion nutrition, and turns these into display
 * strings, derived scores and XML. Values come in through the ValueSetter callbacks that
 * addValueSetters registers by element name. They go out through writeProperties under the same
 * names, so the two lists must stay in step. Energy is treated as kilocalories and is converted to
 * kilojoules on read when the user setting asks for it. The optional nutrients use
 * Double.MIN_VALUE as an "unset" marker, and their getters throw unless a subclass overrides the
 * matching has method to return true.
 */
package com.selrobex.android.data.recipe;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.EnergyMeasure;
import com.selrobex.android.data.SplitString;
import com.selrobex.android.domain.AbstractAsyncDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;
import com.selrobex.android.resource.StringResource;
import com.selrobex.android.util.Utils;

import java.util.HashMap;

public abstract class AbstractRecipe extends AbstractAsyncDomainObject {
	long id;
	String pathName;
	String title;
	String shortDescription;
	SplitString splitShortDescription;
	RecipeSource source;
	RecipeStatus status;

	/**
	 * Grams in one portion. Only printServingSize reads it, for FNDDS recipes, where it becomes
	 * the serving label.
	 */
	double gramsPerPortion;
	
	/**
	 * The four core values default to 0 and are always written out. Energy is in kilocalories; see
	 * getEnergyPerPortion for the kJ conversion.
	 */
	double energyPerPortion;
	double fatPerPortion;
	double proteinPerPortion;
	double carbohydratePerPortion;

	/**
	 * Optional nutrients start at Double.MIN_VALUE, which marks them as not set. It is the
	 * smallest positive double, not a negative number. getEnergyPerPortionFromFat detects it by
	 * equality.
	 */
	double fiberPerPortion = Double.MIN_VALUE;
	double saturatedFatPerPortion = Double.MIN_VALUE;
	double sugarPerPortion = Double.MIN_VALUE;
	double energyPerPortionFromFat = Double.MIN_VALUE;
	double sodiumPerPortion = Double.MIN_VALUE;
	
	/**
	 * Resets every field to its initial value so the object can be refilled. Dropping the cached
	 * kJ flag and split description makes the next read take the current setting and description.
	 */
	protected void clear() {
		super.clear();

		id = 0;
		pathName = null;
		title = null;
		
		shortDescription = null;
		splitShortDescription = null;
		
		gramsPerPortion = 0;
		carbohydratePerPortion = 0;
		proteinPerPortion = 0;
		fatPerPortion = 0;
		energyPerPortion = 0;

		sodiumPerPortion = Double.MIN_VALUE;
		energyPerPortionFromFat = Double.MIN_VALUE;
		sugarPerPortion = Double.MIN_VALUE;
		saturatedFatPerPortion = Double.MIN_VALUE;
		fiberPerPortion = Double.MIN_VALUE;
		isKilojoules = null;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public long getID() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Null means the setting has not been read yet. Once filled, a settings change made later is
	 * not seen by this object until clear() runs.
	 */
	private Boolean isKilojoules = null;

	public boolean isKilojoules(Context ctx) {
		if (isKilojoules == null) {
			isKilojoules = SettingsManager.isKilojoules(ctx);
		}
		return isKilojoules;
	}

	/**
	 * A Facebook recipe whose short description is in split form gets the manufacturer name
	 * appended, so title "Oats" with mname "Mill" gives "Oats (Mill)". Any other case, or an empty
	 * name, returns the plain title.
	 */
	public String getFullTitle() {
		boolean has = (getSource() == RecipeSource.Facebook) && isSeparatedShortDescription();
		if (has) {
			String man = getSeparatedManufacturerName();
			if (man != null && man.length() > 0)
				return new StringBuilder(String.valueOf(getTitle())).append(" (").append(man).append(")").toString();
		}

		return getTitle();
	}

	/**
	 * Uses the same test as getFullTitle but puts the manufacturer first, so "Oats" with mname
	 * "Mill" gives "Mill Oats".
	 */
	public String getLongTitle() {
		boolean has = (getSource() == RecipeSource.Facebook) && isSeparatedShortDescription();
		if (has) {
			String man = getSeparatedManufacturerName();
			if (man != null && man.length() > 0)
				return new StringBuilder(man).append(" ").append(getTitle()).toString();
		}

		return getTitle();
	}
	
	/**
	 * Builds a one-line row: the serving label, then energy in the unit chosen by the setting,
	 * then fat, carbohydrate and protein in grams, all for a single portion.
	 */
	public String getDetailString(Context ctx) {
		StringBuilder result = new StringBuilder();
		
		final String gramShort = StringResource.getValue(ctx, R.string.shared_gram);
		
		// Servings: x | Cals:
				result.append(printServingSize());
				// The kJ flag is read here and again inside printEnergyPerPortion. Both reads use
				// the cached value, so the label and the number agree.
				result.append(" - " + (isKilojoules(ctx) ?  StringResource.getValue(ctx, R.string.KilojouleShort) :  StringResource.getValue(ctx, R.string.CaloriesShort)) + ": ");
				result.append(printEnergyPerPortion(ctx));
				result.append(" | " + StringResource.getValue(ctx, R.string.FatShort) + ": ");
				result.append(printFatPerPortion());
				result.append(gramShort + " | " + StringResource.getValue(ctx, R.string.CarbohydrateShort) + ": ");
				result.append(printCarbohydratePerPortion());
				result.append(gramShort + " | " + StringResource.getValue(ctx, R.string.ProteinShort) + ": ");
				result.append(printProteinPerPortion());
				result.append(gramShort);
		
		return result.toString();
	}
	
	/**
	 * Works like getDetailString but uses long labels, scales the amounts by numPortions and
	 * writes a unit after the energy value. No serving label is included.
	 */
	public String getNutritionSummaryString(double numPortions, Context ctx) {
		StringBuilder result = new StringBuilder();
		
		final String gramShort = StringResource.getValue(ctx, R.string.shared_gram);
		
		//Energy: x kcal | Fat:
		result.append((isKilojoules(ctx) ?  StringResource.getValue(ctx, R.string.KilojouleLong) :  StringResource.getValue(ctx, R.string.CaloriesLong)) + ": ");
		result.append(printEnergyPerPortion(ctx, numPortions));
		final String kcal = isKilojoules(ctx) ? StringResource.getValue(ctx, R.string.KilojouleShort) : StringResource.getValue(ctx, R.string.shared_kcal);
		result.append(kcal + " | " + StringResource.getValue(ctx, R.string.FatLong) + ": ");
		result.append(printFatPerPortion(numPortions));
		result.append(gramShort + " | " + StringResource.getValue(ctx, R.string.CarbohydrateLong) + ": ");
		result.append(printCarbohydratePerPortion(numPortions));
		result.append(gramShort + " | " + StringResource.getValue(ctx, R.string.ProteinLong) + ": ");
		result.append(printProteinPerPortion(numPortions));
		result.append(gramShort);

		return result.toString();
	}
	
	public String getShortDescription() {
		return shortDescription;
	}
	
	public String getPathName() {
		return pathName;
	}
	
	/**
	 * max is the number of decimal places handed to Utils; energy uses 0 and grams use 2.
	 */
	private String printAmount(double a, int max) {
		return Utils.printAmount(a, max);
	}

	/**
	 * Rounds to max places first and then lets Utils choose a natural-looking form, whereas
	 * printAmount passes both values straight through.
	 */
	private String simplePrintAmount(double a, int max) {
		final double ra = Utils.round(a, max);
		return Utils.printNaturallyRounded(ra);
	}

	/**
	 * Returns the stored value unchanged for calories, or passes it through EnergyMeasure.toKjs
	 * when the kJ setting is on. The overload without a Context always returns the raw stored
	 * value.
	 */
	public double getEnergyPerPortion(Context ctx) {
		return isKilojoules(ctx) ? EnergyMeasure.toKjs(energyPerPortion) : energyPerPortion;
	}

	public String printEnergyPerPortion(Context ctx) {
		return printEnergyPerPortion(ctx, 1);
	}

	/**
	 * Scales by numPortions after the unit conversion and prints with no decimals.
	 */
	public String printEnergyPerPortion(Context ctx, double numPortions) {
		return printAmount(getEnergyPerPortion(ctx) * numPortions, 0);
	}

	public double getFatPerPortion() {
		return fatPerPortion;
	}

	public double getEnergyPerPortion() {
		return energyPerPortion;
	}

	public void setEnergyPerPortion(double energy) {
		energyPerPortion = energy;
	}

	public double getEnergyPerPortionFromFat() {
		return energyPerPortionFromFat;
	}

	public void setEnergyPerPortionFromFat(double energyVal) {
		energyPerPortionFromFat = energyVal;
	}

	public void setFatPerPortion(double fat) {
		fatPerPortion = fat;
	}

	public void setProteinPerPortion(double protein) {
		proteinPerPortion = protein;
	}

	public void setCarbohydratePerPortion(double carbohydrate) {
		carbohydratePerPortion = carbohydrate;
	}

	public void setFiberPerPortion(double fibre) {
		fiberPerPortion = fibre;
	}

	public void setSaturatedFatPerPortion(double saturatedFat) {
		saturatedFatPerPortion = saturatedFat;
	}

	public void setSugarPerPortion(double sugar) {
		sugarPerPortion = sugar;
	}
	
	public double getSodiumPerPortion() {
		return sodiumPerPortion;
	}

	public void setSodiumPerPortion(double sodium) {
		sodiumPerPortion = sodium;
	}

	public String printFatPerPortion() {
		return printFatPerPortion(1);
	}

	public String printFatPerPortion(double numPortions) {
		return printAmount(getFatPerPortion() * numPortions, 2);
	}

	public String simplePrintFatPerPortion(double numPortions) {
		return simplePrintAmount(getFatPerPortion() * numPortions, 2);
	}

	public double getProteinPerPortion() {
		return proteinPerPortion;
	}

	public String printProteinPerPortion() {
		return printProteinPerPortion(1);
	}

	public String printProteinPerPortion(double numPortions) {
		return printAmount(getProteinPerPortion() * numPortions, 2);
	}

	public String simplePrintProteinPerPortion(double numPortions) {
		return simplePrintAmount(getProteinPerPortion() * numPortions, 2);
	}
	
	public double getCarbohydratePerPortion() {
		return carbohydratePerPortion;
	}

	public String printCarbohydratePerPortion() {
		return printCarbohydratePerPortion(1);
	}

	public String printCarbohydratePerPortion(double numPortions) {
		return printAmount(getCarbohydratePerPortion() * numPortions, 2);
	}

	public String simplePrintCarbohydratePerPortion(double numPortions) {
		return simplePrintAmount(getCarbohydratePerPortion() * numPortions, 2);
	}

	/**
	 * Throws UnsupportedOperationException in this class, because hasFiberPerPortion returns false
	 * here. A subclass that holds fiber must override the has method. The print, simplePrint,
	 * points and net-carb methods all inherit this precondition.
	 */
	public double getFiberPerPortion() {
		if (!hasFiberPerPortion())
			throw new UnsupportedOperationException();
		return fiberPerPortion;
	}

	public String printFiberPerPortion() {
		return printFiberPerPortion(1);
	}

	public String printFiberPerPortion(double numPortions) {
		return printAmount(getFiberPerPortion() * numPortions, 2);
	}

	/**
	 * Uses one decimal place, where printFiberPerPortion uses two. The saturated fat and sugar
	 * versions below do the same.
	 */
	public String simplePrintFiberPerPortion(double numPortions) {
		return simplePrintAmount(getFiberPerPortion() * numPortions, 1);
	}

	public boolean hasFiberPerPortion() {
		return false;
	}
	
	public double getSaturatedFatPerPortion() {
		if (!hasSaturatedFatPerPortion())
			throw new UnsupportedOperationException();
		return saturatedFatPerPortion;
	}

	public String printSaturatedFatPerPortion() {
		return printSaturatedFatPerPortion(1);
	}

	public String printSaturatedFatPerPortion(double numPortions) {
		return printAmount(getSaturatedFatPerPortion() * numPortions, 2);
	}

	public String simplePrintSaturatedFatPerPortion(double numPortions) {
		return simplePrintAmount(getSaturatedFatPerPortion() * numPortions, 1);
	}

	public boolean hasSaturatedFatPerPortion() {
		return false;
	}
	
	public double getSugarPerPortion() {
		if (!hasSugarPerPortion())
			throw new UnsupportedOperationException();
		return sugarPerPortion;
	}

	public String printSugarPerPortion() {
		return printSugarPerPortion(1);
	}

	public String printSugarPerPortion(double numPortions) {
		return printAmount(getSugarPerPortion() * numPortions, 2);
	}

	public String simplePrintSugarPerPortion(double numPortions) {
		return simplePrintAmount(getSugarPerPortion() * numPortions, 1);
	}

	public boolean hasSugarPerPortion() {
		return false;
	}
	
	/**
	 * Uses the stored fat energy if it is set. Otherwise it estimates 9 kcal per gram of fat, so
	 * 10 g gives 90, and then converts to kJ if the setting asks. Like the other optional values,
	 * it throws unless hasEnergyPerPortionFromFat is overridden.
	 */
	public double getEnergyPerPortionFromFat(Context ctx) {
		if (!hasEnergyPerPortionFromFat())
			throw new UnsupportedOperationException();
		double res = energyPerPortionFromFat != Double.MIN_VALUE ? energyPerPortionFromFat : fatPerPortion * 9;
		res = isKilojoules(ctx) ? EnergyMeasure.toKjs(res) : res;
		return res;
	}

	public String printEnergyPerPortionFromFat(Context ctx) {
		return printEnergyPerPortionFromFat(ctx, 1);
	}

	public String printEnergyPerPortionFromFat(Context ctx, double numPortions) {
		return printAmount(getEnergyPerPortionFromFat(ctx) * numPortions, 0);
	}

	public String simplePrintEnergyPerPortionFromFat(Context ctx, double numPortions) {
		return simplePrintAmount(getEnergyPerPortionFromFat(ctx) * numPortions, 0);
	}

	public boolean hasEnergyPerPortionFromFat() {
		return false;
	}
	
	public double getGramsPerPortion() {
		return gramsPerPortion;
	}

	/**
	 * Each input is rounded first: energy to whole units, fat and fiber to two places. Fiber is
	 * then clamped to 0..4 g. Energy comes from the context-aware getter, so it is in kJ when that
	 * setting is on. The method also needs fiber support, because getFiberPerPortion throws
	 * otherwise.
	 */
	public double getCalculatedWeightWatchersPointsPerPortion(Context ctx, double numPortions) {
		final double e = Utils.round(getEnergyPerPortion(ctx) * numPortions, 0);
		final double f = Utils.round(getFatPerPortion() * numPortions, 2);
		final double ff = Utils.round(getFiberPerPortion() * numPortions, 2);
		double ff2 = ff > 4 ? 4 : ff;
		ff2 = ff2 < 0 ? 0 : ff2;
		
		// For example, 250 energy, 12 g fat and 2 g fiber give 5 + 1 - 0.4 = 5.6. That is at least
		// 1, so Utils.round rounds it to a whole number.
		double x = e / 50 + f / 12 - ff2 / 5;
		// A negative score returns Double.MIN_VALUE, the same marker used for unset nutrients,
		// rather than 0.
		if (x < 0)
			return Double.MIN_VALUE;
		
		final double flx = Math.floor(x);
		if (flx >= 1)
			return Utils.round(x, 0);
		
		// Below 1 only the fraction counts, and it maps to halves: 0.8 gives 1.0, 0.3 gives 0.5
		// and 0.2 gives 0.0.
		x -= flx;
		if (x >= .75)
			return 1.0;
		if (x >= .25)
			return 0.5;
		return 0.0;
	}

	/**
	 * Rounds both values to two places and subtracts fiber from carbohydrate. For one portion,
	 * 30.0 g carbohydrate and 4.5 g fiber give 25.5. A negative fiber value is not subtracted, and
	 * the call throws through getFiberPerPortion when the subclass has no fiber.
	 */
	public double getNetCarbsPerPortion(double numPortions) {
		double carbohydrate = Utils.round(getCarbohydratePerPortion() * numPortions, 2);
		double fiber = Utils.round(getFiberPerPortion() * numPortions, 2);
		if (!(fiber < 0))
			carbohydrate -= fiber;
		return Utils.round(carbohydrate, 2);
	}

	/**
	 * Constants are stored by name through parse and name(), and by position through fromOrdinal.
	 * Renaming or reordering them changes how stored values read back.
	 */
	public static enum RecipeSource {
		All,
		MD,
		SingleFood,
		FNDDS,
		Facebook;

		public static RecipeSource parse(String val) {
			// Enum.valueOf needs the exact constant name. An unknown name throws
			// IllegalArgumentException and null throws NullPointerException.
			return Enum.valueOf(RecipeSource.class, val);
		}
		
		public static RecipeSource fromOrdinal(int ordinal) {
			// Indexes values(), so an ordinal outside 0..4 throws ArrayIndexOutOfBoundsException.
			return RecipeSource.values()[ordinal];
		}
	}
	
	public static enum RecipeStatus {
		All,
		Pending,
		Published,
		AwaitingApproval,
		Archived;
		
		public static RecipeStatus parse(String val) {
			return Enum.valueOf(RecipeStatus.class, val);
		}
	}

	public static enum RecipeManufacturerType {
		Own,
		Manufacturer,
		Restaurant,
		Supermarket,
		Brewer,
		Other;
		
		/**
		 * Maps a stored integer by position, from 0 for Own to 5 for Other. Values out of that
		 * range throw ArrayIndexOutOfBoundsException.
		 */
		public static RecipeManufacturerType fromInt(int type) {
			return RecipeManufacturerType.values()[type];
		}
		
		/**
		 * Each constant shows its own name, except Manufacturer, which shows "Brand". The trailing
		 * return is reached only if a constant is added without a case.
		 */
		public String getLabel() {
			switch (this) {
			case Own:
			case Restaurant:
			case Supermarket:
			case Brewer:
			case Other:
				return String.valueOf(this);
			case Manufacturer:
				return "Brand";
			}

			return String.valueOf(this);
		}
		
		/**
		 * Localized counterpart of getLabel, where each constant reads its own string resource. It
		 * overloads toString rather than overriding it, so the plain toString still gives the
		 * constant name.
		 */
		public String toString(Context ctx) {
			switch (this) {
			case Own:
				return StringResource.getValue(ctx, R.string.ManuOwn);
			case Manufacturer:
				return StringResource.getValue(ctx, R.string.ManuManufacturer);
			case Restaurant:
				return StringResource.getValue(ctx, R.string.ManuRestaurant);
			case Supermarket:
				return StringResource.getValue(ctx, R.string.ManuSupermarket);
			case Brewer:
				return StringResource.getValue(ctx, R.string.ManuBrewer);
			case Other:
				return StringResource.getValue(ctx, R.string.ManuOther);
			}

			return super.toString();
		}
	}

	public RecipeSource getSource() {
		return source;
	}

	public void setSource(RecipeSource src) {
		source = src;
	}
	
	/**
	 * Chooses the serving label by source. MD gives "serving" and SingleFood a fixed "100g". FNDDS
	 * gives the rounded gram weight, such as "150g". Facebook gives the ssize part of a split
	 * description, or "serving" if the description is not split. Any other source, including null,
	 * gives "serving".
	 */
	public String printServingSize() {
		RecipeSource src = getSource();
		return src == RecipeSource.MD ? "serving" : src == RecipeSource.SingleFood ? "100g" : src == RecipeSource.FNDDS ? printAmount(getGramsPerPortion(), 0) + "g" :
				src == RecipeSource.Facebook ? (isSeparatedShortDescription() ? getSeparatedServingSize() : "serving") : "serving";
	}

	/**
	 * An MD recipe is never treated as split, whatever its short description contains.
	 */
	public boolean isSeparatedShortDescription() {
		return getSource() != RecipeSource.MD && SplitString.isSeparated(shortDescription);
	}

	/**
	 * Parsed once and shared by the three getSeparated methods, each of which reads one key from
	 * it.
	 */
	private SplitString getSplitShortDescription() {
		if (splitShortDescription == null) {
			splitShortDescription = new SplitString(shortDescription);
		}
		return splitShortDescription;
	}
	
	public String getSeparatedServingSize() {
		return getSplitShortDescription().get("ssize");
	}
	
	public String getSeparatedManufacturerName() {
		return getSplitShortDescription().get("mname");
	}

	/**
	 * A missing or empty mtype means Own. Otherwise the digits are parsed and mapped by position,
	 * so "2" gives Restaurant, and a non-numeric value throws NumberFormatException.
	 */
	public RecipeManufacturerType getSeparatedManufacturerType() {
		String mtype = getSplitShortDescription().get("mtype");
		return (mtype != null && mtype.length() != 0) ? RecipeManufacturerType.fromInt(Integer.parseInt(mtype)) : RecipeManufacturerType.Own;
	}

	/**
	 * Registers one parser per element name, matching the names writeProperties emits. A value
	 * that does not parse as a long, a double or an enum constant makes its setter throw.
	 */
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
		super.addValueSetters(valueSetters);

		valueSetters.put("id", new ValueSetter() {
			public void setValue(String param) {
				id = Long.parseLong(param);
			}

		});

		valueSetters.put("title", new ValueSetter() {
			public void setValue(String param) {
				title = param;
			}

		});

		valueSetters.put("pathName", new ValueSetter() {
			public void setValue(String param) {
				pathName = param;
			}

		});

		valueSetters.put("shortDescription", new ValueSetter() {
			public void setValue(String param) {
				shortDescription = param;
			}

		});

		valueSetters.put("source", new ValueSetter() {
			public void setValue(String param) {
				source = RecipeSource.parse(param);
			}

		});

		valueSetters.put("status", new ValueSetter() {
			public void setValue(String param) {
				status = RecipeStatus.parse(param);
			}

		});

		valueSetters.put("energyPerPortion", new ValueSetter() {
			public void setValue(String param) {
				energyPerPortion = Double.parseDouble(param);
			}

		});

		valueSetters.put("fatPerPortion", new ValueSetter() {
			public void setValue(String param) {
				fatPerPortion = Double.parseDouble(param);
			}

		});

		valueSetters.put("proteinPerPortion", new ValueSetter() {
			public void setValue(String param) {
				proteinPerPortion = Double.parseDouble(param);
			}

		});

		valueSetters.put("carbohydratePerPortion", new ValueSetter() {
			public void setValue(String param) {
				carbohydratePerPortion = Double.parseDouble(param);
			}
		});

		valueSetters.put("fiberPerPortion", new ValueSetter() {
			public void setValue(String param) {
				fiberPerPortion = Double.parseDouble(param);
			}
		});

		valueSetters.put("saturatedFatPerPortion", new ValueSetter() {
			public void setValue(String param) {
				saturatedFatPerPortion = Double.parseDouble(param);
			}
		});

		valueSetters.put("sugarPerPortion", new ValueSetter() {
			public void setValue(String param) {
				sugarPerPortion = Double.parseDouble(param);
			}
		});

		valueSetters.put("energyPerPortionFromFat", new ValueSetter() {
			public void setValue(String param) {
				energyPerPortionFromFat = Double.parseDouble(param);
			}
		});

		valueSetters.put("gramsPerPortion", new ValueSetter() {
			public void setValue(String param) {
				gramsPerPortion = Double.parseDouble(param);
			}
		});
		
		valueSetters.put("sodiumPerPortion", new ValueSetter() {
			public void setValue(String param) {
				sodiumPerPortion = Double.parseDouble(param);
			}
		});
	}

	/**
	 * Writes the element names that addValueSetters reads back. source and status must be non-null
	 * here, because name() is called on them.
	 */
	public void writeProperties(XmlWriter writer) {
		super.writeProperties(writer);

		writer.writeEntityAndValue("id", String.valueOf(id));
		
		writer.writeEntityAndValue("title", title);
		writer.writeEntityAndValue("pathName", pathName);
		writer.writeEntityAndValue("shortDescription", shortDescription);
		writer.writeEntityAndValue("source", source.name());
		writer.writeEntityAndValue("status", status.name());

		writer.writeEntityAndValue("energyPerPortion",
				String.valueOf(energyPerPortion));
		writer.writeEntityAndValue("fatPerPortion",
				String.valueOf(fatPerPortion));
		writer.writeEntityAndValue("proteinPerPortion",
				String.valueOf(proteinPerPortion));
		writer.writeEntityAndValue("carbohydratePerPortion",
				String.valueOf(carbohydratePerPortion));
		// An unset optional value is written as the Double.MIN_VALUE marker. Double.toString and
		// parseDouble round-trip it exactly, so it still reads as unset when loaded.
		writer.writeEntityAndValue("fiberPerPortion",
				String.valueOf(fiberPerPortion));

		writer.writeEntityAndValue("gramsPerPortion",
				String.valueOf(gramsPerPortion));

		writer.writeEntityAndValue("saturatedFatPerPortion",
				String.valueOf(saturatedFatPerPortion));
		writer.writeEntityAndValue("sugarPerPortion",
				String.valueOf(sugarPerPortion));
		writer.writeEntityAndValue("energyPerPortionFromFat",
				String.valueOf(energyPerPortionFromFat));
		writer.writeEntityAndValue("sodiumPerPortion",
				String.valueOf(sodiumPerPortion));
	}
}
