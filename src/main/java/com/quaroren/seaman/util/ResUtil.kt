/*
 * Maps a resource type string to the mipmap icon shown for it, by exact, case-sensitive match on a
 * key whose text is the same as the icon's resource name.
 */
package com.quaroren.seaman.util

import com.quaroren.seaman.R

object ResUtil {
    /**
     * An unmatched key falls through to res_marine_pump_ship, the same icon as the explicit
     * res_marine_pump_ship branch, so a caller cannot tell an unknown type from a pump ship by the
     * result. A new type needs both a branch here and a mipmap of that name, because R.mipmap
     * fields must exist at compile time.
     */
    fun getResIdForType(type: String): Int {
        return when (type) {
            "res_safe_operation_zone" -> R.mipmap.res_safe_operation_zone
            "res_tourist_spots" -> R.mipmap.res_tourist_spots
            "res_tourist_wharf" -> R.mipmap.res_tourist_wharf
            "res_cross_section" -> R.mipmap.res_cross_section
            "res_central_line_waterway" -> R.mipmap.res_central_line_waterway
            "res_key_waters" -> R.mipmap.res_key_waters
            "res_anchorage" -> R.mipmap.res_anchorage
            "res_navigationlock" -> R.mipmap.res_navigationlock
            "res_bridge" -> R.mipmap.res_bridge
            "res_shallow_area" -> R.mipmap.res_shallow_area
            "res_port" -> R.mipmap.res_port
            "res_shoal" -> R.mipmap.res_shoal
            "res_wharf" -> R.mipmap.res_wharf
            "res_dangerous_chemical_wharf" -> R.mipmap.res_dangerous_chemical_wharf
            "res_water_pipeline" -> R.mipmap.res_water_pipeline
            "res_water_intakeandoutlet" -> R.mipmap.res_water_intakeandoutlet
            "res_linkage_unit" -> R.mipmap.res_linkage_unit
            "res_ferry" -> R.mipmap.res_ferry
            "res_berth" -> R.mipmap.res_berth
            "res_navigable_hole" -> R.mipmap.res_navigable_hole
            "res_shipyard" -> R.mipmap.res_shipyard
            "res_ais_base_station" -> R.mipmap.res_ais_base_station
            "res_vhf_base_station" -> R.mipmap.res_vhf_base_station
            "res_maritime_bureau" -> R.mipmap.res_maritime_bureau
            "res_emergency_team" -> R.mipmap.res_emergency_team
            "res_emergency_expert" -> R.mipmap.res_emergency_expert
            "res_emergency_equipment" -> R.mipmap.res_emergency_equipment
            "res_marine_department" -> R.mipmap.res_marine_department
            "res_marine_station" -> R.mipmap.res_marine_station
            "res_work_station" -> R.mipmap.res_work_station
            "res_marine_pump_ship" -> R.mipmap.res_marine_pump_ship
            "res_video_monitor" -> R.mipmap.res_video_monitor
            "res_gas_station" -> R.mipmap.res_gas_station
            else -> R.mipmap.res_marine_pump_ship
        }
    }
}
