/*
 * Turns a formula chosen in the spinner into a computed number and two lines of text in
 * CalcActivity. onItemSelected reads the chosen cursor row, builds a MedcardDbHelper, and fetches
 * the profile data and latest stored values that the formula needs. It then picks the formula by
 * the row id and writes the outcome to activity.result, normalWeightText and resultText. State is
 * shared with the activity: the id, bounds and sex sit in static fields of CalcActivity, while
 * weight, height, age and their formatted texts are instance fields that stay set after the call.
 * Every call ends by restarting loader 1 with the activity as callbacks, after the result and
 * texts are in place.
 */
package com.GarlaZo.medcard;

import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for the formula spinner. It copies the selected row's _id, lowvalue, highvalue and unit
 * into CalcActivity, then computes activity.result for that id and fills normalWeightText and
 * resultText. A zero from any MedcardDbHelper getter is treated as "no value": it blocks the
 * formula, sets result to -1 and is shown as "-".
 */
class ItemSelectionHandler implements AdapterView.OnItemSelectedListener {
	/**
	 * Activity that receives every input and output of a selection; the handler keeps no state of
	 * its own, so each call recomputes everything from the database and the chosen row.
	 */
	final CalcActivity activity;

	ItemSelectionHandler(CalcActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs one full calculation per selection. Id 28 has its own block, and ids 1 to 27 go through
	 * one else-if chain. An id matched by neither leaves result and both text views as the
	 * previous selection left them, though the loader is still restarted at the end.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Reads from activity.calcSpinner rather than parent, so position must index that
		// spinner's cursor.
		Cursor formulaCursor = (Cursor) activity.calcSpinner
				.getItemAtPosition(position);
		// These go into static fields of CalcActivity, so they are shared by every instance and
		// outlive this call; the branches below read lowValue and highValue from there.
		CalcActivity.itemId = formulaCursor.getInt(formulaCursor
				.getColumnIndex("_id"));
		CalcActivity.lowValue = formulaCursor.getFloat(formulaCursor
				.getColumnIndex("lowvalue"));
		CalcActivity.highValue = formulaCursor.getFloat(formulaCursor
				.getColumnIndex("highvalue"));
		// resultUnit is an instance field, unlike the three static values above, and no branch in
		// this method reads it.
		activity.resultUnit = formulaCursor
				.getString(formulaCursor
						.getColumnIndex("unit"));

		MedcardDbHelper medcardDbHelper = new MedcardDbHelper(activity.getApplicationContext());
		// Sex is read before the branches because many of them pick coefficients by comparing it
		// with 2; every other code, including 0, takes the other set.
		CalcActivity.sex = medcardDbHelper.getProfileSex();
		
		// Результат пропорционален массе тела, коэффициент зависит от пола
		if (CalcActivity.itemId == 28) {
			// Массу
			activity.weight = medcardDbHelper.getLatestParameter5Value();
			// Example: weight 70 gives 0.035 * 70 = 2.45 for sex code 2 and 0.031 * 70 = 2.17
			// otherwise. The product is taken before the weight check, so a weight of 0 first
			// gives 0 and is then replaced by -1 below.
			if (CalcActivity.sex == 2) {
				activity.result = 0.035f * activity.weight;
			} else {
				activity.result = 0.031f * activity.weight;
			}
			// Если массу не определить, то показываем соотв. текст
			if (activity.weight != 0) {
				activity.normalWeightText.setText("");
				// String.format uses the default locale, so the decimal separator follows the
				// device settings; the same holds for every %.2f text in this method.
				activity.weightText = String.format("%.2f", activity.weight);
			} else {
				activity.result = -1;
				activity.normalWeightText.setText(activity
						.getString(R.string.no_weight));
				activity.weightText = "-";
			}
			// This block is a plain if, not part of the chain that follows, and no later branch
			// matches id 28, so this text is the final one for that id.
			activity.resultText.setText(activity.getString(R.string.weight)
					+ " " + activity.weightText + " "
					+ activity.getString(R.string.u066));
		}

		// Рассчитаем и выведем BMR с учётом образа жизни
		if (CalcActivity.itemId == 1 || CalcActivity.itemId == 2) {
			// The switch multiplies the factor in place, so it has to be reset here; without the
			// reset the factor from the previous selection would compound.
			activity.activityFactor = 1.0f;
			// Рост
			activity.height = medcardDbHelper.getLatestParameter6Value();
			// Массу
			activity.weight = medcardDbHelper.getLatestParameter5Value();
			// Возраст
			activity.age = medcardDbHelper.getProfileAge();
			// Образ жизни
			activity.lifestyle = medcardDbHelper.getLifestyle();
			// Lifestyle codes 0 to 6 map to rising multipliers, for example code 3 gives 1.55. Any
			// other code matches no case and leaves the factor at 1.0.
			switch (activity.lifestyle) {
			case 0:
				activity.activityFactor *= 1.2;
				break;
			case 1:
				activity.activityFactor *= 1.375;
				break;
			case 2:
				activity.activityFactor *= 1.4625;
				break;
			case 3:
				activity.activityFactor *= 1.55;
				break;
			case 4:
				activity.activityFactor *= 1.6375;
				break;
			case 5:
				activity.activityFactor *= 1.725;
				break;
			case 6:
				activity.activityFactor *= 1.9;
				break;
			}

			// Рассчитаем и выведем BMR
			if (activity.weight != 0 && activity.height != 0) {
				// Ids 1 and 2 use different coefficient sets, and in both the age term is
				// subtracted. Example for id 2, sex code 2, weight 70, height 175, age 40: 699.3 +
				// 1093.75 - 196.8 + 5 = 1601.25.
				if (CalcActivity.itemId == 1) {
					if (CalcActivity.sex == 2) {
						activity.result = 66.5f + (13.75f * activity.weight)
								+ (5.003f * activity.height)
								- (6.775f * activity.age);
					} else {
						activity.result = 655.1f + (9.563f * activity.weight)
								+ (1.850f * activity.height)
								- (4.676f * activity.age);
					}
				} else {
					if (CalcActivity.sex == 2) {
						activity.result = (9.99f * activity.weight)
								+ (6.25f * activity.height) - (4.92f * activity.age)
								+ 5f;
					} else {
						activity.result = (9.99f * activity.weight)
								+ (6.25f * activity.height) - (4.92f * activity.age)
								- 161f;
					}
				}
				// The factor is applied only when both measurements exist. With lifestyle code 3,
				// the example 1601.25 becomes 1601.25 * 1.55 = 2481.94.
				activity.result *= activity.activityFactor;
			} else {
				activity.result = -1;
			}

			// Сравним с полученными и потраченными за сегодня калориями
			if (activity.weight != 0 && activity.height != 0) {
				// Today's sums are compared with the already scaled result, so the lifestyle
				// factor moves both differences. The comparisons are strict: when result equals a
				// sum, the else branch runs and the difference is 0.
				float calorii_get = medcardDbHelper.getTodayParameter12Sum();
				float calorii_spent = medcardDbHelper.getTodayParameter13Sum();
				float calorii_get_diff;
				String calorii_get_info;
				// Example: result 2481.94 and 1500 taken in gives 981.94 with the calorii_get2
				// text; 3000 taken in gives 518.06 with the calorii_get3 text.
				if (activity.result > calorii_get) {
					calorii_get_diff = activity.result - calorii_get;
					calorii_get_info = activity.getString(R.string.calorii_get2);
				} else {
					calorii_get_diff = calorii_get - activity.result;
					calorii_get_info = activity.getString(R.string.calorii_get3);
				}
				float calorii_spent_diff;
				String calorii_spent_info;
				if (activity.result > calorii_spent) {
					calorii_spent_diff = activity.result - calorii_spent;
					calorii_spent_info = activity
							.getString(R.string.calorii_spent2);
				} else {
					calorii_spent_diff = calorii_spent - activity.result;
					calorii_spent_info = activity
							.getString(R.string.calorii_spent3);
				}
				// Puts both sums and both differences on one line. result itself is not printed
				// here; it stays only in the activity field.
				activity.normalWeightText.setText(activity
						.getString(R.string.calorii_get)
						+ " "
						+ String.format("%.2f", calorii_get)
						+ " "
						+ activity.getString(R.string.u094)
						+ ". "
						+ activity.getString(R.string.calorii_spent)
						+ " "
						+ String.format("%.2f", calorii_spent)
						+ " "
						+ activity.getString(R.string.u094)
						+ ". "
						+ calorii_get_info
						+ " "
						+ String.format("%.2f", calorii_get_diff)
						+ " "
						+ activity.getString(R.string.u094)
						+ ". "
						+ calorii_spent_info
						+ " "
						+ String.format("%.2f", calorii_spent_diff)
						+ " "
						+ activity.getString(R.string.u094) + ".");
			} else {
				activity.normalWeightText.setText(""
						+ activity.getString(R.string.no_kalorii));
			}
			// Only the display texts get the dash; weight and height keep their 0 so other readers
			// of these fields can still test them.
			if (activity.weight == 0) {
				activity.weightText = "-";
			} else {
				activity.weightText = String.format("%.2f", activity.weight);
			}
			if (activity.height == 0) {
				activity.heightText = "-";
			} else {
				activity.heightText = String.format("%.2f", activity.height);
			}
			// lifestyle indexes this resource array directly, so it must lie within the array's
			// bounds; the switch above does nothing to limit it.
			String[] lifestyle_arrays = activity.getResources()
					.getStringArray(R.array.lifestyle_arrays);
			activity.resultText
					.setText(activity.getString(R.string.weight)
							+ " "
							+ activity.weightText
							+ " "
							+ activity.getString(R.string.u066)
							+ activity.getString(R.string.height)
							+ " "
							+ activity.heightText
							+ " "
							+ activity.getString(R.string.u080)
							+ activity.getString(R.string.age)
							+ " "
							+ activity.age
							+ ". "
							+

							activity.getString(R.string.lifestyle)
							+ ": "
							+ lifestyle_arrays[activity.lifestyle]);
		} else if (CalcActivity.itemId > 2 && CalcActivity.itemId < 10) {
			// Рост
			activity.height = medcardDbHelper.getLatestParameter6Value();
			// Массу
			activity.weight = medcardDbHelper.getLatestParameter5Value();
			// The row's bounds are scaled by height squared over 10000. Example: lowValue 18.5 and
			// height 175 give 18.5 * 30625 / 10000 = 56.66. Both are computed even with height 0,
			// but they are shown only when both measurements exist.
			activity.normalMin = CalcActivity.lowValue * activity.height * activity.height
					/ (10000.0f);
			activity.normalMax = CalcActivity.highValue * activity.height * activity.height
					/ (10000.0f);
			// Если и массу тела и рост удалось определить, то рассчитаем и
			// нормальное значение массы
			if (activity.weight != 0 && activity.height != 0) {
				activity.normalWeightText.setText(activity
						.getString(R.string.normalweight)
						+ " "
						+ String.format("%.2f", activity.normalMin)
						+ " - "
						+ String.format("%.2f", activity.normalMax)
						+ " "
						+ activity.getString(R.string.u066));
			} else {
				activity.normalWeightText
						.setText(activity.getString(R.string.no_imt));
			}
			// Рассчитаем и выведем ИМТ
			if (activity.weight != 0 && activity.height != 0) {
				// Example: weight 70 and height 175 give 70 / 30625 * 10000 = 22.86. The bounds
				// above invert this same expression, giving the weights at which result would
				// equal lowValue and highValue.
				activity.result = (activity.weight / (activity.height * activity.height))
						* 10000f;
			} else {
				activity.result = -1;
			}
			if (activity.weight == 0) {
				activity.weightText = "-";
			} else {
				activity.weightText = String.format("%.2f", activity.weight);
			}
			if (activity.height == 0) {
				activity.heightText = "-";
			} else {
				activity.heightText = String.format("%.2f", activity.height);
			}
			activity.resultText.setText(activity.getString(R.string.weight)
					+ " " + activity.weightText + " "
					+ activity.getString(R.string.u066)
					+ activity.getString(R.string.height) + " "
					+ activity.heightText + " "
					+ activity.getString(R.string.u080));
		} else if (CalcActivity.itemId == 10) {// Рост
			activity.height = medcardDbHelper.getLatestParameter6Value();
			// Массу
			activity.weight = medcardDbHelper.getLatestParameter5Value();
			// рассчитаем и выведем нормальное значение
			activity.age = medcardDbHelper.getProfileAge();
			// Under 18 the result depends on height alone: 150 gives 22500 * 1.65 / 1000 = 37.13.
			// From 18 up, sex code 2 and height 175 give 50 + 2.3 * (68.95 - 60) = 70.59.
			if (activity.age < 18) {
				activity.result = activity.height * activity.height * 1.65f
						/ 1000f;
			} else {
				if (CalcActivity.sex == 2) {
					activity.result = 50f + 2.3f
							* (0.394f * activity.height - 60.0f);
				} else {
					activity.result = 45.5f + 2.3f
							* (0.394f * activity.height - 60.0f);
				}
			}
			// The result is computed before this check, so with height 0 it is replaced by -1
			// here. Weight is read only for display and never enters this formula.
			if (activity.height != 0) {
				activity.normalWeightText.setText("");
				activity.heightText = String.format("%.2f", activity.height);
			} else {
				activity.result = -1;
				activity.normalWeightText.setText(activity
						.getString(R.string.no_height));
				activity.heightText = "-";
			}
			if (activity.weight == 0) {
				activity.weightText = "-";
			} else {
				activity.weightText = String.format("%.2f", activity.weight);
			}
			activity.resultText.setText(activity.getString(R.string.weight)
					+ " " + activity.weightText + " "
					+ activity.getString(R.string.u066)
					+ activity.getString(R.string.height) + " "
					+ activity.heightText + " "
					+ activity.getString(R.string.u080));
		} else if (CalcActivity.itemId == 11) {// Рост
			activity.height = medcardDbHelper.getLatestParameter6Value();
			// Массу
			activity.weight = medcardDbHelper.getLatestParameter5Value();
			// рассчитаем и выведем нормальное значение
			if (medcardDbHelper.getProfileAge() < 18) {
				// Age is read straight from the helper and not stored, so activity.age keeps
				// whatever an earlier selection put there. Example for an adult with another sex
				// code and height 175: 49 + 1.7 * 8.95 = 64.22.
				activity.result = activity.height * activity.height * 1.65f
						/ 1000f;
			} else {
				if (CalcActivity.sex == 2) {
					activity.result = 52f + 1.9f
							* (0.394f * activity.height - 60.0f);
				} else {
					activity.result = 49f + 1.7f
							* (0.394f * activity.height - 60.0f);
				}
			}
			if (activity.height != 0) {
				activity.normalWeightText.setText("");
				activity.heightText = String.format("%.2f", activity.height);
			} else {
				activity.result = -1;
				activity.normalWeightText.setText(activity
						.getString(R.string.no_height));
				activity.heightText = "-";
			}
			if (activity.weight == 0) {
				activity.weightText = "-";
			} else {
				activity.weightText = String.format("%.2f", activity.weight);
			}
			activity.resultText.setText(activity.getString(R.string.weight)
					+ " " + activity.weightText + " "
					+ activity.getString(R.string.u066)
					+ activity.getString(R.string.height) + " "
					+ activity.heightText + " "
					+ activity.getString(R.string.u080));
		} else if (CalcActivity.itemId == 12 || CalcActivity.itemId == 13) {
			// Талию
			float waist = medcardDbHelper.getLatestParameter8Value();
			// Бедра
			float hips = medcardDbHelper.getLatestParameter9Value();
			// Example: waist 80 and hips 100 give 0.8. Both live in locals, so this branch leaves
			// activity.weight, height and their texts untouched.
			if (waist != 0 && hips != 0) {
				activity.result = waist / hips;
				activity.normalWeightText.setText("");
			} else {
				activity.normalWeightText.setText(activity
						.getString(R.string.no_talia));
				activity.result = -1;
			}
			String waistText;
			if (waist == 0) {
				waistText = "-";
			} else {
				waistText = String.format("%.2f", waist);
			}
			String hipsText;
			if (hips == 0) {
				hipsText = "-";
			} else {
				hipsText = String.format("%.2f", hips);
			}
			activity.resultText.setText(activity.getString(R.string.talia) + " "
					+ waistText + " " + activity.getString(R.string.u080)
					+ activity.getString(R.string.bedra) + " " + hipsText + " "
					+ activity.getString(R.string.u080));
		} else if (CalcActivity.itemId == 14 || CalcActivity.itemId == 15) {
			// Талию
			float waist = medcardDbHelper.getLatestParameter8Value();
			// Рост
			activity.height = medcardDbHelper.getLatestParameter6Value();
			// These bounds are linear in height, unlike the squared scale for ids 3 to 9: lowValue
			// 0.4 and height 175 give 70.
			float normalTaliaMin = CalcActivity.lowValue * activity.height;
			float normalTaliaMax = CalcActivity.highValue * activity.height;
			// Если и талию и рост удалось определить, то рассчитаем и
			// нормальное значение талии
			if (waist != 0 && activity.height != 0) {
				activity.normalWeightText.setText(activity
						.getString(R.string.normaltalia)
						+ " "
						+ String.format("%.2f", normalTaliaMin)
						+ " - "
						+ String.format("%.2f", normalTaliaMax)
						+ " "
						+ activity.getString(R.string.u080));
			} else {
				activity.normalWeightText
						.setText(activity.getString(R.string.no_talia_height));
			}
			// Рассчитаем и выведем отношение талии к росту
			if (waist != 0 && activity.height != 0) {
				// Example: waist 80 and height 175 give 0.46. The waist is formatted into
				// weightText below, so after this branch weightText holds a waist value.
				activity.result = (waist / activity.height);
			} else {
				activity.result = -1;
			}
			if (waist == 0) {
				activity.weightText = "-";
			} else {
				activity.weightText = String.format("%.2f", waist);
			}
			if (activity.height == 0) {
				activity.heightText = "-";
			} else {
				activity.heightText = String.format("%.2f", activity.height);
			}
			activity.resultText.setText(activity.getString(R.string.talia) + " "
					+ activity.weightText + " "

					+ activity.getString(R.string.u080)
					+ activity.getString(R.string.height) + " "
					+ activity.heightText + " "
					+ activity.getString(R.string.u080));
		} else if (CalcActivity.itemId == 16) {
			// Получаем массу тела пациента
			activity.weight = medcardDbHelper.getLatestParameter5Value();
			// Получаем рост пациента
			activity.height = medcardDbHelper.getLatestParameter6Value();
			// Если и массу тела и рост удалось определить, то рассчитаем
			// результат
			if (activity.weight != 0 && activity.height != 0) {
				// Age is fetched only when both measurements exist; with one missing, activity.age
				// keeps its earlier value and is not shown.
				activity.age = medcardDbHelper.getProfileAge();
				if (activity.age < 18) {
					// Under 18: height 180 and weight 80 give sqrt(14400 / 3600) = 2. From 18 up:
					// weight 70 and height 175 give 70^0.425 * 175^0.725 * 0.007184, about 1.85.
					activity.result = (float) Math.sqrt((activity.height
							* activity.weight / 3600f));
				} else {
					activity.result = (float) (Math.pow(activity.weight, 0.425)
							* Math.pow(activity.height, 0.725) * 0.007184);
				}
				// Among the branches in this method, only this one updates lastResult, and only
				// when both measurements exist.
				activity.lastResult = activity.result;
				// Очистим текст о нормальном значении
				activity.normalWeightText.setText("");
			} else {
				// Иначе сообщим, что данных для расчета не хватает
				activity.normalWeightText
						.setText(activity.getString(R.string.no_imt));
				activity.result = -1;
			}
			// Выведем параметры и результат в текстовые поля
			if (activity.weight == 0) {
				activity.weightText = "-";
			} else {
				activity.weightText = String.format("%.2f", activity.weight);
			}
			if (activity.height == 0) {
				activity.heightText = "-";
			} else {
				activity.heightText = String.format("%.2f", activity.height);
			}
			activity.resultText.setText(activity.getString(R.string.weight)
					+ " " + activity.weightText + " "
					+ activity.getString(R.string.u066)
					+ activity.getString(R.string.height) + " "
					+ activity.heightText + " "
					+ activity.getString(R.string.u080));
		} else if (CalcActivity.itemId == 17 || CalcActivity.itemId == 18) {
			// Получаем массу тела пациента
			activity.weight = medcardDbHelper.getLatestParameter5Value();
			// Получаем значение креатинина
			float creatinin = medcardDbHelper.getLatestParameter88Value();
			// Получаем возраст пациента
			activity.age = medcardDbHelper.getProfileAge();
			// Получаем рост пациента
			activity.height = medcardDbHelper.getLatestParameter6Value();
			// Если и массу тела и креатинин удасться
			// определить, то рассчитаем результат по формуле. Иначе явно пишем, что
			// чего-то не хватает для рассчета результата.
			if (activity.weight != 0 && creatinin != 0) {
				// Under 18, sex and weight do not enter the formula, but weight must still be
				// nonzero to get here and height must be positive. Example: height 120 and
				// creatinin 50 give 57.6 / 0.565 = 101.95.
				if (activity.age < 18) {
					// Если пациент младше 18 лет, то исползовать формулу Шварца
					if (activity.height > 0) {
						activity.result = (0.48f * activity.height) / (0.0113f * creatinin);
					} else {
						// Если параметр не определить, то выводим соотв. текст
						activity.normalWeightText.setText(activity
								.getString(R.string.no_klirens));
						activity.result = -1;
					}
				} else if (CalcActivity.itemId == 17) {
					// Формула Кокрофта-Голта, коэффициент зависит от пола
					if (CalcActivity.sex == 2) {
						// Example: age 40, weight 70 and creatinin 88 give 100 * 70 / (72 * 88 *
						// 0.0113) = 7000 / 71.60 = 97.77. Any other sex code takes 0.85 of that,
						// 83.10.
						activity.result = ((140 - activity.age) * activity.weight)
								/ (72 * creatinin * 0.0113f);
					} else {
						activity.result = ((140 - activity.age) * activity.weight)
								/ (72 * creatinin * 0.0113f) * 0.85f;
					}
				} else {
					if (CalcActivity.sex == 2) {
						// Id 18 leaves weight out of the formula, though the guard above still
						// requires it. Example: age 40 and creatinin 88 give (98 - 16) / 0.9944 =
						// 82.46, and other sex codes get 0.9 of it, 74.22.
						activity.result = (98 - (0.8f * (activity.age - 20)))
								/ (0.0113f * creatinin);
					} else {
						activity.result = (98 - (0.8f * (activity.age - 20)))
								/ (0.0113f * creatinin) * 0.9f;
					}
				}
			} else {
				activity.normalWeightText.setText(activity
						.getString(R.string.no_klirens));
				activity.result = -1;
			}
			// Записываем массу и рост
			if (activity.weight == 0) {
				activity.weightText = "-";
			} else {
				activity.weightText = String.format("%.2f", activity.weight);
			}
			if (activity.height == 0) {
				activity.heightText = "-";
			} else {
				activity.heightText = String.format("%.2f", activity.height);
			}
			String creatininText;
			if (creatinin == 0) {
				creatininText = "-";
			} else {
				creatininText = String.format("%.2f", creatinin);
			}
			// Выводим данные о массе, росте, возрасте и креатинине
			activity.resultText.setText(activity
					.getString(R.string.weight)
					+ " "
					+ activity.weightText
					+ " "
					+ activity.getString(R.string.u066)
					+ activity.getString(R.string.height)
					+ " "
					+ activity.heightText
					+ " "
					+ activity.getString(R.string.u080)
					+ activity.getString(R.string.age)
					+ " "
					+ activity.age
					+ ". "
					+ activity.getString(R.string.t25_p05)
					+ ": "
					+ creatininText
					+ " " + activity.getString(R.string.u017));
			// Runs after the texts above, so a computed value replaces the message in
			// normalWeightText with a band, while -1 keeps the missing-data message. The bounds
			// are strict: 97.77 gives klirens1, exactly 90 gives klirens2, and 15 or less gives
			// klirens5.
			if (activity.result >= 0) {
				if (activity.result > 90) {
					activity.normalWeightText
							.setText(activity.getString(R.string.klirens1));
				} else if (activity.result > 60) {
					activity.normalWeightText
							.setText(activity.getString(R.string.klirens2));
				} else if (activity.result > 30) {
					activity.normalWeightText
							.setText(activity.getString(R.string.klirens3));
				} else if (activity.result > 15) {
					activity.normalWeightText
							.setText(activity.getString(R.string.klirens4));
				} else {
					activity.normalWeightText
							.setText(activity.getString(R.string.klirens5));
				}
			}
		} else if (CalcActivity.itemId == 19) {
			// Получим массу тела пациента
			activity.weight = medcardDbHelper.getLatestParameter5Value();
			// Получим содержание калия в крови пациента
			float potassium = medcardDbHelper.getLatestParameter84Value();
			// Если и массу тела и содержание в крови удасться
			// определить, то рассчитаем результат по формуле. Иначе явно пишем, что
			// чего-то не хватает для рассчета результата.

			if (activity.weight != 0 && potassium != 0) {
				// Example: potassium 3.5, weight 70 gives 1.5 * 0.2 * 70 = 21. A value above 5
				// gives a negative result.
				activity.result = (5 - potassium) * 0.2f * activity.weight;
				activity.normalWeightText.setText("");
			} else {
				activity.normalWeightText
						.setText(activity.getString(R.string.no_kaliy));
				activity.result = -1;
			}
			// Записываем массу и содержание
			if (activity.weight == 0) {
				activity.weightText = "-";
			} else {
				activity.weightText = String.format("%.2f", activity.weight);
			}
			String potassiumText;
			if (potassium == 0) {
				potassiumText = "-";
			} else {
				potassiumText = String.format("%.2f", potassium);
			}
			// Выводим данные о массе и содержании
			activity.resultText.setText(activity.getString(R.string.weight)
					+ " " + activity.weightText + " "
					+ activity.getString(R.string.u066) + ". "
					+ activity.getString(R.string.t02_p34) + ": " + potassiumText + " "
					+ activity.getString(R.string.u003));
		} else if (CalcActivity.itemId == 20) {
			// Содержание Ca в кровем
			float ca = medcardDbHelper.getLatestParameter52Value();
			// Содержание Альбумина в кровем
			float albumin = medcardDbHelper.getLatestParameter85Value();
			// Если и Ca и Альб удасться определить, то
			// рассчитаем результат по формуле. Иначе явно пишем, что
			// чего-то не хватает для рассчета результата.
			if (ca != 0 && albumin != 0) {
				// Example: ca 30 and albumin 2.2 give 2.2 + 0.02 * 10 = 2.4. A ca above 40 brings
				// the result below albumin.
				activity.result = (albumin + 0.02f * (40 - ca));
				activity.normalWeightText.setText("");
			} else {
				activity.normalWeightText.setText(activity
						.getString(R.string.no_ca_albumin));
				activity.result = -1;
			}
			// Записываем Ca и Альб
			String caText;
			if (ca == 0) {
				caText = "-";
			} else {
				caText = String.format("%.2f", ca);
			}
			String albuminText;
			if (albumin == 0) {
				albuminText = "-";
			} else {
				albuminText = String.format("%.2f", albumin);
			}
			// Выводим данные об итоге
			activity.resultText.setText(activity.getString(R.string.t02_p02)
					+ " " + caText + " " + activity.getString(R.string.u001)
					+ ". " + activity.getString(R.string.t02_p35) + ": "
					+ albuminText + " " + activity.getString(R.string.u003));
		} else if (CalcActivity.itemId == 21) {
			// Верхнее артериальное давление
			float ad1 = medcardDbHelper.getLatestParameter3Value();
			// Нижнее артериальное давление
			float ad2 = medcardDbHelper.getLatestParameter2Value();
			if (ad1 != 0 && ad2 != 0) {
				// Example: 120 and 80 give 40. If the second value is larger, the negative
				// difference is stored as it is.
				activity.result = ad1 - ad2;
				activity.normalWeightText.setText("");
			} else {
				activity.normalWeightText.setText(activity
						.getString(R.string.no_pressure));
				activity.result = -1;
			}
			// Записываем давление
			String ad1Text;
			if (ad1 == 0) {
				ad1Text = "-";
			} else {
				ad1Text = String.format("%.2f", ad1);
			}
			String ad2Text;
			if (ad2 == 0) {
				ad2Text = "-";
			} else {
				ad2Text = String.format("%.2f", ad2);
			}
			// Выводим данные об итоге
			activity.resultText.setText(activity.getString(R.string.t00_p03)
					+ " " + ad1Text + " " + activity.getString(R.string.u005)
					+ " " + activity.getString(R.string.t00_p02) + ": "
					+ ad2Text + " " + activity.getString(R.string.u005));
		} else if (CalcActivity.itemId == 22) {
			// Верхнее артериальное давление
			float ad1 = medcardDbHelper.getLatestParameter3Value();
			// Нижнее артериальное давление
			float ad2 = medcardDbHelper.getLatestParameter2Value();
			if (ad1 != 0 && ad2 != 0) {
				// The second reading counts twice: 120 and 80 give (120 + 160) / 3 = 93.33.
				activity.result = (ad1 + 2 * ad2) / 3;
				activity.normalWeightText.setText("");
			} else {
				activity.normalWeightText.setText(activity
						.getString(R.string.no_pressure));
				activity.result = -1;
			}
			// Записываем давление
			String ad1Text;
			if (ad1 == 0) {
				ad1Text = "-";
			} else {
				ad1Text = String.format("%.2f", ad1);
			}
			String ad2Text;
			if (ad2 == 0) {
				ad2Text = "-";
			} else {
				ad2Text = String.format("%.2f", ad2);
			}
			// Выводим данные об итоге
			activity.resultText.setText(activity.getString(R.string.t00_p03)
					+ " " + ad1Text + " " + activity.getString(R.string.u005)
					+ " " + activity.getString(R.string.t00_p02) + ": "
					+ ad2Text + " " + activity.getString(R.string.u005));
		} else if (CalcActivity.itemId == 23) {
			// Получаем массу тела пациента
			activity.weight = medcardDbHelper.getLatestParameter5Value();
			// Получаем рост пациента
			activity.height = medcardDbHelper.getLatestParameter6Value();
			// Dividing by the size estimate of id 16 takes two steps: result first holds the
			// estimate, then is replaced by the quotient, so these assignments must stay in this
			// order.
			float udarniObject = medcardDbHelper.getLatestParameter210Value();
			// Если все параметры удалось определить, то рассчитаем
			// результат
			if (activity.weight != 0 && activity.height != 0 && udarniObject != 0) {
				activity.age = medcardDbHelper.getProfileAge();
				if (activity.age < 18) {
					activity.result = (float) Math.sqrt((activity.height
							* activity.weight / 3600f));
				} else {
					activity.result = (float) (Math.pow(activity.weight, 0.425)
							* Math.pow(activity.height, 0.725) * 0.007184);
				}
				// Example: 70 divided by an estimate of 1.85 gives 37.84.
				activity.result = udarniObject / activity.result;
				// Очистим текст о нормальном значении
				activity.normalWeightText.setText("");
			} else {
				// Иначе сообщим, что данных для расчета не хватает
				activity.normalWeightText
						.setText(activity.getString(R.string.no_udarindex));
				activity.result = -1;
			}
			// Выведем параметры и результат в текстовые поля
			if (activity.weight == 0) {
				activity.weightText = "-";
			} else {
				activity.weightText = String.format("%.2f", activity.weight);
			}
			if (activity.height == 0) {
				activity.heightText = "-";
			} else {
				activity.heightText = String.format("%.2f", activity.height);
			}
			String udarniObjectText;
			if (udarniObject == 0) {
				udarniObjectText = "-";
			} else {
				udarniObjectText = String.format("%.2f", udarniObject);
			}
			// The text goes through Html.fromHtml, so markup in these string resources is rendered
			// instead of shown literally; branches that use plain setText show such markup as
			// written.
			activity.resultText.setText(Html.fromHtml(activity
					.getString(R.string.t10_p14)
					+ " "
					+ udarniObjectText
					+ " "
					+ activity.getString(R.string.u043)
					+ ". "
					+ activity.getString(R.string.weight)
					+ " "
					+ activity.weightText
					+ " "
					+ activity.getString(R.string.u066)
					+ activity.getString(R.string.height)
					+ " "
					+ activity.heightText
					+ " "
					+ activity.getString(R.string.u080)));
		} else if (CalcActivity.itemId == 24 || CalcActivity.itemId == 25
				|| CalcActivity.itemId == 26 || CalcActivity.itemId == 27) {
			// Ударный обект
			float udarniObject = medcardDbHelper.getLatestParameter210Value();
			// Both values are read once for ids 24 to 27; each inner branch then reads whatever
			// else its own formula needs.
			float effectInMinute = medcardDbHelper.getLatestParameter209Value();
			if (CalcActivity.itemId == 24) {
				if (effectInMinute != 0 && udarniObject != 0) {
					// Example: 70 and 72 give 70 * 72 / 1000 = 5.04.
					activity.result = udarniObject * effectInMinute / 1000.0f;
					activity.normalWeightText.setText("");
				} else {
					activity.normalWeightText
							.setText(activity.getString(R.string.no_chss));
					activity.result = -1;
				}
				String effectText;
				if (effectInMinute == 0) {
					effectText = "-";
				} else {
					effectText = String.format("%.2f", effectInMinute);
				}
				String udarniObjectText;
				if (udarniObject == 0) {
					udarniObjectText = "-";
				} else {
					udarniObjectText = String.format("%.2f", udarniObject);
				}
				activity.resultText.setText(Html.fromHtml(activity
						.getString(R.string.t10_p14)
						+ " "
						+ udarniObjectText
						+ " "
						+ activity.getString(R.string.u043)
						+ ". "
						+ activity.getString(R.string.t10_p13)
						+ " "
						+ effectText + " " + activity.getString(R.string.u042)));
			} else if (CalcActivity.itemId == 25) {
				// Получаем массу тела пациента
				activity.weight = medcardDbHelper.getLatestParameter5Value();
				// Получаем рост пациента
				activity.height = medcardDbHelper.getLatestParameter6Value();
				// Only id 25 in this group reads weight and height, so ids 24, 26 and 27 leave
				// those fields and their texts as before.
				if (activity.weight != 0 && activity.height != 0 && effectInMinute != 0
						&& udarniObject != 0) {
					activity.age = medcardDbHelper.getProfileAge();
					if (activity.age < 18) {
						activity.result = (float) Math.sqrt((activity.height
								* activity.weight / 3600f));
					} else {
						activity.result = (float) (Math
								.pow(activity.weight, 0.425) * Math.pow(
								activity.height, 0.725) * 0.007184);
					}
					// Uses the same age split for the size estimate as id 16. Example: 5.04
					// divided by 1.85 gives 2.72.
					activity.result = udarniObject * effectInMinute / 1000f
							/ activity.result;
					// Очистим текст о нормальном значении
					activity.normalWeightText.setText("");
				} else {
					// Иначе сообщим, что данных для расчета не хватает
					activity.normalWeightText.setText(activity
							.getString(R.string.no_heart));
					activity.result = -1;
				}
				// Выведем параметры и результат в текстовые поля
				String effectText;
				if (effectInMinute == 0) {
					effectText = "-";
				} else {
					effectText = String.format("%.2f", effectInMinute);
				}
				String udarniObjectText;
				if (udarniObject == 0) {
					udarniObjectText = "-";
				} else {
					udarniObjectText = String.format("%.2f", udarniObject);
				}
				if (activity.weight == 0) {
					activity.weightText = "-";
				} else {
					activity.weightText = String.format("%.2f", activity.weight);
				}
				if (activity.height == 0) {
					activity.heightText = "-";
				} else {
					activity.heightText = String.format("%.2f", activity.height);
				}
				activity.resultText.setText(Html.fromHtml(activity
						.getString(R.string.weight)
						+ " "
						+ activity.weightText
						+ " "
						+ activity.getString(R.string.u066)
						+ activity.getString(R.string.height)
						+ " "
						+ activity.heightText
						+ " "
						+ activity.getString(R.string.u080)
						+ ". "
						+ activity.getString(R.string.t10_p14)
						+ " "
						+ udarniObjectText
						+ " "
						+ activity.getString(R.string.u043)
						+ ". "
						+ activity.getString(R.string.t10_p13)
						+ " "
						+ effectText
						+ " "
						+ activity.getString(R.string.u042)));
			} else if (CalcActivity.itemId == 26) {
				// Верхнее артериальное давление
				float ad1 = medcardDbHelper.getLatestParameter3Value();
				// Нижнее артериальное давление
				float ad2 = medcardDbHelper.getLatestParameter2Value();
				float midle = medcardDbHelper.getLatestParameter202Value();
				if (ad1 != 0 && ad2 != 0 && effectInMinute != 0 && udarniObject != 0
						&& midle != 0) {
					// The bracket repeats the id 22 average and subtracts midle, and the divisor
					// is the id 24 product. Example: 120, 80, midle 5, 70 and 72 give 80 * 88.33 /
					// 5.04 = 1402.1.
					activity.result = (80 * (((ad1 + 2 * ad2) / 3) - midle) / (udarniObject
							* effectInMinute / 1000));
					activity.normalWeightText.setText("");
				} else {
					activity.normalWeightText.setText(activity
							.getString(R.string.no_opss));
					activity.result = -1;
				}
				// Записываем давление и ОПСС
				String effectText;
				if (effectInMinute == 0) {
					effectText = "-";
				} else {
					effectText = String.format("%.2f", effectInMinute);
				}
				String udarniObjectText;
				if (udarniObject == 0) {
					udarniObjectText = "-";
				} else {
					udarniObjectText = String.format("%.2f", udarniObject);
				}
				String ad1Text;
				if (ad1 == 0) {
					ad1Text = "-";
				} else {
					ad1Text = String.format("%.2f", ad1);
				}
				String ad2Text;
				if (ad2 == 0) {
					ad2Text = "-";
				} else {
					ad2Text = String.format("%.2f", ad2);
				}
				String midleText;
				if (midle == 0) {
					midleText = "-";
				} else {
					midleText = String.format("%.2f", midle);
				}
				// Выводим данные об итоге
				activity.resultText.setText(Html.fromHtml(activity
						.getString(R.string.t00_p03)
						+ " "
						+ ad1Text
						+ " "
						+ activity.getString(R.string.u005)
						+ " "
						+ activity.getString(R.string.t00_p02)
						+ " "
						+ ad2Text
						+ " "
						+ activity.getString(R.string.u005)
						+ " "
						+ activity.getString(R.string.t10_p06)
						+ " "
						+ midleText
						+ " "
						+ activity.getString(R.string.u005)
						+ " "
						+ activity.getString(R.string.t10_p14)
						+ " "
						+ udarniObjectText
						+ " "
						+ activity.getString(R.string.u043)
						+ ". "
						+ activity.getString(R.string.t10_p13)
						+ " "
						+ effectText
						+ " "
						+ activity.getString(R.string.u042)));
			} else {
				// In this branch ad1 and midle reuse the id 26 names but come from different
				// getters.
				float ad1 = medcardDbHelper.getLatestParameter208Value();
				float midle = medcardDbHelper.getLatestParameter207Value();
				if (effectInMinute != 0 && udarniObject != 0 && ad1 != 0 && midle != 0) {
					// Example: midle 15, ad1 8, 70 and 72 give 80 * 7 / 5.04 = 111.11.
					activity.result = (80 * (midle - ad1) / (udarniObject
							* effectInMinute / 1000));
					activity.normalWeightText.setText("");
				} else {
					activity.normalWeightText.setText(activity
							.getString(R.string.no_pulmonary));
					activity.result = -1;
				}
				// Записываем давление
				String effectText;
				if (effectInMinute == 0) {
					effectText = "-";
				} else {
					effectText = String.format("%.2f", effectInMinute);
				}
				String udarniObjectText;
				if (udarniObject == 0) {
					udarniObjectText = "-";
				} else {
					udarniObjectText = String.format("%.2f", udarniObject);
				}
				String ad1Text;
				if (ad1 == 0) {
					ad1Text = "-";
				} else {
					ad1Text = String.format("%.2f", ad1);
				}
				String midleText;
				if (midle == 0) {
					midleText = "-";
				} else {
					midleText = String.format("%.2f", midle);
				}
				// Выводим данные об итоге
				activity.resultText.setText(Html.fromHtml(activity
						.getString(R.string.t10_p11)
						+ " "
						+ midleText
						+ " "
						+ activity.getString(R.string.u005)
						+ " "
						+ activity.getString(R.string.t10_p12)
						+ " "
						+ ad1Text
						+ " "
						+ activity.getString(R.string.u005)
						+ " "
						+ activity.getString(R.string.t10_p14)
						+ " "
						+ udarniObjectText
						+ " "
						+ activity.getString(R.string.u043)
						+ ". "
						+ activity.getString(R.string.t10_p13)
						+ " "
						+ effectText
						+ " "
						+ activity.getString(R.string.u042)));
			}
		}

		// Called after every branch, including ids that no branch matched, and only after result
		// and the text views are set; the activity serves as the loader callbacks.
		activity.getSupportLoaderManager().restartLoader(1, null, activity);
	}

	/**
	 * Nothing is cleared when the selection is lost, so the activity keeps the last computed
	 * result and texts.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
}
