/*
 * Builds avatar descriptors for six vehicle types: a factory fills each new object with its type,
 * a fixed universal key, a localized display name and five drawable resource ids looked up by
 * name. The lookups read a static context from MainDataManager, so that context must be set before
 * the factory runs. Each type's resource names follow the pattern avatartype_<type>_modus_<mode>,
 * with the same five mode suffixes in the same order.
 */
package com.nordeNix.Data;

import android.content.Context;
import android.util.Log;

import com.nordeNix.WebiTC3.R;

/**<PRE>
 * MD_Avatare: The class that contains the vehicle avatar.
 * </PRE>
 *
 */

public class MD_Avatare {

	// -----------------------------------------------------------------------------------------
	// Variables
	// -----------------------------------------------------------------------------------------

	// Enum for different AvatarType types
	public enum AvatarType {
		/**
		 * Each constant carries an explicit int from 0 to 5, matching its declaration order,
		 * exposed through getValue.
		 */
		AvatarType_Limousine(0),
		AvatarType_Truck(1),
		AvatarType_Transporter(2),
		AvatarType_Wohnmobil(3),
		AvatarType_Yacht(4),
		AvatarType_Segelboot(5)
		;

		/**
		 * Fixed at construction; nothing here maps an int back to a constant.
		 */
		private int value;

		private AvatarType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * type, name and universalName stay null unless the factory sets them.
	 */
	public AvatarType type;
	public String name;
	/**
	 * Set to the constant's own name, which does not depend on locale, while name is read from
	 * string resources.
	 */
	public String universalName;

	// List of all AvatarSets for display      drawable[0] = Heizungen Modus, drawable [1] Innenraum, drawable[2] = Motorinnenraum, drawable[3] = Lueften, drawable[4] = automatic

	public int drawableId[] = new int[5];     /// Drawable-Ids, erstellt mit Context.getResources().getIdentifier


	/**
	 * Returns a new avatar on every call rather than a cached one, so each call repeats the
	 * resource lookups.
	 */
	public static MD_Avatare getInstanceOfAvatarWithType(AvatarType avatarType) {
		MD_Avatare newAvatar = new MD_Avatare();

		newAvatar.type = avatarType;
		// Advanced by each assignment, so slots 0 to 4 are filled in the order heater, innenraum,
		// motorinnenraum, lueften, automatic; a sixth assignment would run past the five-element
		// array.
		int arrayPos = 0;
		// If this static context is null, the getString call below throws NullPointerException.
		Context context = MainDataManager.context;
		switch (avatarType) {
		case AvatarType_Limousine:
			newAvatar.universalName = "AvatarType_Limousine";
			newAvatar.name = context.getString(R.string.AvatarType_Limousine);
			// getIdentifier returns 0 when no drawable of that name exists in the package, so a
			// missing image leaves 0 in the slot instead of failing.
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_limousine_modus_heater", 				"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_limousine_modus_innenraum", 			"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_limousine_modus_motorinnenraum", 		"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_limousine_modus_lueften", 				"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_limousine_modus_automatic", 			"drawable", context.getPackageName());
			break;
		case AvatarType_Truck:
			newAvatar.universalName = "AvatarType_Truck";
			newAvatar.name = context.getString(R.string.AvatarType_Truck);
			// Same five-slot layout as the limousine case, with only the type segment of the name
			// changed; for example, avatartype_truck_modus_heater lands in slot 0.
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_truck_modus_heater", 				"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_truck_modus_innenraum", 			"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_truck_modus_motorinnenraum", 		"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_truck_modus_lueften", 				"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_truck_modus_automatic", 			"drawable", context.getPackageName());
			break;
		case AvatarType_Transporter:
			newAvatar.universalName = "AvatarType_Transporter";
			newAvatar.name = context.getString(R.string.AvatarType_Transporter);
			// Same slot order again; the motorinnenraum image for this type goes to slot 2.
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_transporter_modus_heater", 			"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_transporter_modus_innenraum", 		"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_transporter_modus_motorinnenraum", 	"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_transporter_modus_lueften", 			"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_transporter_modus_automatic", 		"drawable", context.getPackageName());
			break;
		case AvatarType_Wohnmobil:
			newAvatar.universalName = "AvatarType_Wohnmobil";
			newAvatar.name = context.getString(R.string.AvatarType_Wohnmobil);
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_wohnmobil_modus_heater", 				"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_wohnmobil_modus_innenraum", 			"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_wohnmobil_modus_motorinnenraum", 		"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_wohnmobil_modus_lueften", 				"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_wohnmobil_modus_automatic", 			"drawable", context.getPackageName());
			break;
		case AvatarType_Yacht:
			newAvatar.universalName = "AvatarType_Yacht";
			newAvatar.name = context.getString(R.string.AvatarType_Yacht);
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_yacht_modus_heater", 				"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_yacht_modus_innenraum", 				"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_yacht_modus_motorinnenraum", 			"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_yacht_modus_lueften", 					"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_yacht_modus_automatic", 				"drawable", context.getPackageName());
			break;
		case AvatarType_Segelboot:
			newAvatar.universalName = "AvatarType_Segelboot";
			newAvatar.name = context.getString(R.string.AvatarType_Segelboot);
			// Same layout; the automatic image ends up in slot 4, the last one.
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_segelboot_modus_heater", 			"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_segelboot_modus_innenraum", 			"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_segelboot_modus_motorinnenraum", 		"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_segelboot_modus_lueften", 				"drawable", context.getPackageName());
			newAvatar.drawableId[arrayPos++] = context.getResources().getIdentifier("avatartype_segelboot_modus_automatic", 			"drawable", context.getPackageName());
			break;
		// Every current constant has a case, so this branch only logs for a constant added without
		// one; that avatar then comes back with null names and all drawable ids 0.
		default:
			Log.i("MD_Avatare", " UNKNOWN Avatar Type specified: "+ avatarType);
		}
		
		// Returned even after the default branch, so callers always get a non-null object.
		return newAvatar;
	}
}
