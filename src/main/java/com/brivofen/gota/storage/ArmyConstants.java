/*
 * Holds the fixed name strings the game uses for buildings, resources, map locations, weapons,
 * missions, upgrades and other entries, plus one lookup table of display text. The table
 * textMapping is filled once by the static block, when the class is first loaded. Most of its keys
 * are one of these names joined with DESCRIPTION_POSTFIX or UNITS_POSTFIX, and the rest are the
 * names of Army.UnitCategory values. Lookups compare whole strings, so a key only matches if the
 * name is spelled exactly as declared here, including case and spaces.
 */
package com.brivofen.gota.storage;

import com.brivofen.gota.vo.server.Army;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and there are no instance fields, so callers use the class directly
 * rather than creating it.
 */
public class ArmyConstants {

    /**
     * Building names. Each value is the text itself, not a code, so a description key such as
     * POWER_PLANT + DESCRIPTION_POSTFIX becomes "Power Plant_DESCRIPTION".
     */
    public static final String POWER_PLANT = "Power Plant";
    public static final String GOLD_STORAGE = "Upgrade gold storage";
    /**
     * The value "Trainers" is the same text the static block stores under the _UNITS keys of the
     * production buildings, just as FACILITES' value "Engineers" is what it stores for the
     * intelligence center and research labs.
     */
    public static final String FACTORIES = "Trainers";
    public static final String FACILITES = "Engineers";
    /**
     * The value is "Gold Mine", so the description key built from RESOURCE_MINE is "Gold
     * Mine_DESCRIPTION", not a key containing the word resource.
     */
    public final static String RESOURCE_MINE = "Gold Mine";
    public final static String HEAD_QUARTES = "Head Quarters";
    public static final String BARRACKS = "Barracks";
    public static final String AIR_PORT = "Air port";
    public static final String SEA_PORT = "Sea Port";
    public static final String LIGHT_FACTORY = "Light Factory";
    public static final String HEAVY_FACTORY = "Heavy Factory";
    public static final String BUNKER = "Bunker";
    public static final String COUNTER_RAM = "Counter RAM";
    public static final String ANTI_AIRCRAFT = "Anti aircraft launcher";
    public static final String BLACK_MARKET = "Black Market";
    public final static String UPGRADE_WORKERS_HOUSE_CAPACITY = "Upgrade workers house capacity";
    public static final String PROUCTION_FACILITY = "Production Facility";
    public static final String SPECIAL_FORCES_BARRACKS = "Special Forces Center";
    public static final String INTELLIGENCE_CENTER = "Intelligence Center";
    public static final String TECHNOLOGY_FACILITY = "Technology Facility";
    public static final String HIGH_TECH_FACILITY = "High Tech Factory";
    public static final String RESEARCH_LABS = "Research Labs";
    public static final String MISSILE_CENTER = "Missile Control Center";
    /**
     * BattleManager also reads these four explosion names and appends " small_anim" to each to
     * look up an image, so changing a value here changes the image name it asks for.
     */
    public static final String EXPLOSION_SMALL = "EXPLOSION_SMALL";
    public static final String EXPLOSION_BIG_1 = "EXPLOSION_BIG_1";
    public static final String EXPLOSION_BIG_2 = "EXPLOSION_BIG_2";
    public static final String EXPLOSION_BIG_3 = "EXPLOSION_BIG_3";
    public static final String BODY_1000 = "BODY_1000";
    public static final String BODY_1 = "BODY_1";
    public static final String BODY_2 = "BODY_2";
    public static final String BODY_4 = "BODY_4";
    public static final String BODY_11 = "BODY_11";
    public static final String BODY_14 = "BODY_14";
    public static final String BODY_17 = "BODY_17";
    /**
     * RESOURCES carries the upper-case value "GOLD", unlike the mixed-case values of the resources
     * below, so a case-sensitive match against "Gold" would not find it.
     */
    public final static String RESOURCES = "GOLD";
    public final static String DIAMONDS = "Diamonds";
    public static final String IRON = "Iron";
    public static final String TIMBER = "Timber";
    public static final String OIL = "Oil";
    public static final String URANIUM = "Uranium";
    /**
     * Map location names. None of them has an entry in textMapping, so a description lookup for
     * any of them returns null.
     */
    public static final String ENEMIES = "Enemies";
    public static final String UFO_LANDING_SITE = "UFO Landing Site";
    public static final String ANCIENT_MINE = "Ancient Mine";
    public static final String OCEAN_WHIRPOOL = "Ocean Whirpool";
    public static final String PLANE_RUINS = "Plane Ruins";
    public static final String CURSED_VILLAGE = "Cursed Village";
    public static final String SHIPWRECK = "Shipwreck";
    public static final String NATIVES_VILLAGE = "Natives Village";
    public static final String WEIRD_CREATURE = "Weird Creature";
    public static final String DARK_FOREST = "Dark Forest";
    public static final String GRAVEYARD = "Graveyard";
    public static final String AIRPLANE_HIJACK = "AIRPLANE_HIJACK";
    /**
     * In this run, SPY and PARACHUTER are the only names with description entries, and the static
     * block files both under its defense group.
     */
    public final static String SPY = "Spy";
    public static final String PARACHUTER = "Parachuter";
    /**
     * Weapon and strike names. Most have description entries in the static block, but
     * F117_NIGHTHAWK and KN_11_MISSILE have none, so lookups for those two return null.
     */
    public final static String MUSUDAN_MISSILE = "Musudan Missile";
    public static final String H14_MISSILE = "H-14 Missile";
    public static final String F117_NIGHTHAWK = "F117 Night Hawk";
    public static final String KN_11_MISSILE = "KN_11 Missile";
    /**
     * The value ends with a space, and that space becomes part of its description key, so a key
     * built from the trimmed text would miss it.
     */
    public static final String SU_57 = "SU-57 Sukhoi ";
    public static final String CVN_78_SUPER_CARRIER = "CVN 78 Super Carrier";
    public static final String F22_RAPTOR = "F22 Raptor";
    public static final String KIDD_DESTROYER = "Kidd Destroyer";
    public static final String AVRON_VULCAN = "Avron Vulcan";
    public static final String MQ9_REAPER = "MQ9 Reaper";
    public static final String FOSTER = "Foster";
    public static final String RQ4_GLOBAL_HAWK = "RQ4 Global Hawk";
    public static final String SATELITE_SCAN = "Satelite Scan";
    /**
     * NUCLEAR_BOMB ("Nuclear Bomber") and NUCLEAR_BOMBER ("Nuclear bomber") differ only in the
     * case of one letter. They are distinct map keys, and only NUCLEAR_BOMB has a description
     * entry.
     */
    public static final String NUCLEAR_BOMB = "Nuclear Bomber";
    public static final String PARACHUTE_VEHICLE = "Parachute Vehicle";
    public static final String STEALTH_STRIKE = "Stealth Strike";
    public static final String SEA_COMANDO_STRIKE = "Sea Commando Strike";
    public static final String MEDIUM_TENT = "Medium Tent";
    public static final String LARGE_TENT = "Large Tent";
    public static final String SMALL_TENT = "Small Tent";
    public static final String EXPLORE_LOCATIONS = "Explore_locations";
    public static final String ANTI_TANK = "Anti tanks weapon";
    public static final String ANTI_SHIPS = "Anti ship launcher";
    /**
     * Upgrade and technology names. Their values are sentence-like labels, and none of them, nor
     * GOLD_STORAGE or UPGRADE_WORKERS_HOUSE_CAPACITY, appears in textMapping.
     */
    public static final String DEFENSE_POWER_UPGRADE = "Defense power upgrade";
    public static final String NATURAL_RESOURCES_MINING_TECHNOLOGY = "Natural resources mining technology";
    public static final String POWER_PLANT_EFFICIENCY = "Power plant efficiency";
    public static final String GOLD_MINING_TECHNOLOGY = "Gold mining technology";
    public static final String MAX_ATTACK_UNITS_BUILD = "Upgrade max attack units build capacity";
    public static final String MAX_RESOURCES_UNITS_BUILD = "Upgrade max natural resources mine capacity";
    public static final String MAX_DEFENSE_UNITS_BUILD = "Upgrade max defense units build capacity";
    public static final String UPGRADE_SOLDIERS_TENTS_CAPACITY = "Upgrade soldier tents capacity";
    public final static String WORKERS_HOUSE_SMALL = "Small Workers House";
    public final static String WORKERS_HOUSE_MEDIUM = "Medium Workers House";
    public final static String WORKERS_HOUSE_LARGE = "Large Workers House";
    public static final String JET_STAND = "JET_STAND";
    public static final String HELICOPTER_STAND = "HELICOPTER_STAND";
    public static final String SQUATTING_FRONT = "SQUATTING_FRONT";
    public static final String SQUATTING_REAR = "SQUATTING_REAR";
    ////ACTIONS NAMES////
    //missions action names
    public static String ATTACK_SUCCESS = "ATTACK_SUCCESS";
    /**
     * The mission action names from here to DESTROY_TANKS have values equal to their identifiers,
     * unlike the display-text names above.
     */
    public static String ATTACK_FAILED = "ATTACK_FAILED";
    public static final String MISSIONS_RESOURCES_REQUEST = "MISSIONS_RESOURCES_REQUEST";
    public static final String MISSIONS_SUPPLY_REQUEST = "MISSIONS_SUPPLY_REQUEST";
    public static final String KILL_GENERAL = "KILL_GENERAL";
    public static final String MISSIONS_GOLD_REQUEST = "MISSIONS_GOLD_REQUEST";
    public static final String DISCOVER_ENEMY = "DISCOVER_ENEMY";
    public static final String SECURE_CONVOY = "SECURE_CONVOY";
    public static final String MISSIONS_SPECIAL_OPERATIONS = "MISSIONS_SPECIAL_OPERATIONS";
    public static final String FIND_AND_RESCUE = "FIND_AND_RESCUE";
    public static final String DESTROY_SEA_PORTS = "DESTROY_SEA_PORTS";
    public static final String DESTROY_PRODUCTION = "DESTROY_PRODUCTION";
    public static final String DESTROY_POWER_PLANTS = "DESTROY_POWER_PLANTS";
    public static final String DESTROY_AIR_FORCES = "DESTROY_AIR_FORCES";
    public static final String DESTROY_TURBINES = "DESTROY_TURBINES";
    public static final String DESTROY_BUNKERS = "DESTROY_BUNKERS";
    public static final String DESTROY_TANKS = "DESTROY_TANKS";
    /**
     * From here the values are display labels that often name a different unit from what the
     * identifier suggests: LIGHT_AIRCRAFT is "Combat helicopter squadron" and PATROL_RECON is
     * "Light artillery battery". Any string comparison sees only the value, so go by the value
     * when adding keys or checks.
     */
    public static final String LIGHT_AIRCRAFT = "Combat helicopter squadron";
    public static final String SONIC_STRIKE_VECHICLE = "Advanced hypersonic weapon";
    public static final String STEALTH_TANK = "Stealth tanks platoon";
    public static final String PATROL_RECON = "Light artillery battery";
    public static final String SABOTAGE_SOLDIER = "Sabotage platoon";
    public static final String BOMBER = "Bomb squadron";
    public static final String SPECIAL_FORCES = "Special reconnaissance team";
    public static final String HEAVY_BATTLE_TANK = "Heavy tanks platoon";
    public static final String JET_FIGHTER = "Fighter aircraft squadron";
    public static final String LIGHT_COMBAT_TANK = "Light tanks platoon";
    public static final String NUCLEAR_BOMBER = "Nuclear bomber";
    public static final String LIGHT_BOAT = "Navy patrol squadron";
    public static final String LIGHT_INFANTRY = "Infantry platoon";
    public static final String HEAVY_TROOPERS = "Paratrooper platoon";
    public static final String LIGHT_STRIKE_VEHICLE = "Heavy artillery battery";
    public static final String ADVANCED_BATTLE_TANK = "Armored reconnaissance team";
    public static final String DESTROYER = "Destroyer squadron";
    public static final String SUBMARINE = "Submarin squadron";
    public static final String ARMOURED_VEHICLE = "Special observation unit";
    public static final String UNDERWATER_AIRCRAFT_CARRIER = "Underwater aircraft carrier";
    public static final String MARIN_RESEARCH_LAB_FACILITY = "Marin Research Lab";
    /**
     * Suffixes appended to a name to form textMapping keys. The name plus DESCRIPTION_POSTFIX maps
     * to a descriptive paragraph, and the name plus UNITS_POSTFIX maps to a short label.
     */
    public static final String UNITS_POSTFIX = "_UNITS";
    public static final String DESCRIPTION_POSTFIX = "_DESCRIPTION";
    public static final String TRADER_IRAN = "TRADER_IRAN";
    public static final String TRADER_RUSSIAN = "TRADER_RUSSIAN";
    public static final String TRADER_RUSSIAN_2 = "TRADER_RUSSIAN_2";
    public static final String TRADER_THAILAND = "TRADER_THAILAND";
    public static final String TRADER_OMAN = "TRADER_OMAN";
    public static final String INTRO_1 = "INTRO_1";
    public static final String INTRO_2 = "INTRO_2";
    public static final String INTRO_3 = "INTRO_3";
    public static final String INTRO_4 = "INTRO_4";
    public static final String INTRO_5 = "INTRO_5";
    public static final String INTRO_6 = "INTRO_6";
    public static final String INTRO_0 = "INTRO_0";
    public static final String FUG2 = "FUG2";
    public static final String FUG1 = "FUG1";
    public static final String WIND_TURBINE = "WIND_TURBINE";

    /**
     * ROULLETE and WHEEL_OF_FORTUNE, like ATTACK_SUCCESS and ATTACK_FAILED, are not final, so any
     * code can reassign them at run time.
     */
    public static String ROULLETE = "Roullete";
    public static String WHEEL_OF_FORTUNE = "Wheel of fortune";
    /**
     * Shared display-text table. It is a plain HashMap, so it is not synchronized, and a missing
     * key returns null rather than throwing. In this class, only the static block below writes to
     * it.
     */
    public static Map<String, String> textMapping = new HashMap<String, String>();

    static {
        // Each building gets a paragraph under its _DESCRIPTION key and a short label under its
        // _UNITS key. The \n inside a paragraph is a real line break in the stored string.
        textMapping.put(POWER_PLANT + DESCRIPTION_POSTFIX, "Power Plants generate the power used to run all of your defense and production units. \nBuild more Power Plants to produce more power");
        // Power plants and gold mines label their count "Owned:", while the production buildings
        // below use "Trainers" and the intelligence center and research labs use "Engineers".
        textMapping.put(POWER_PLANT + UNITS_POSTFIX, "Owned:");

        textMapping.put(RESOURCE_MINE + DESCRIPTION_POSTFIX, "Resource Mines generate gold from excavations into the earth.\nEach Resource Mine generates 5 gold every 5 minutes");
        textMapping.put(RESOURCE_MINE + UNITS_POSTFIX, "Owned:");

        textMapping.put(BARRACKS + DESCRIPTION_POSTFIX, "Barracks are used to house and train soldiers. \nSoldiers are an essential part of your army!");
        textMapping.put(BARRACKS + UNITS_POSTFIX, "Trainers");

        textMapping.put(MISSILE_CENTER + DESCRIPTION_POSTFIX, "The Missile Control Center is necessary for intercontinental ballistic missiles. \nBalistic missiles are vital to striking the heart of the enemy!");
        textMapping.put(MISSILE_CENTER + UNITS_POSTFIX, "Trainers");

        textMapping.put(SPECIAL_FORCES_BARRACKS + DESCRIPTION_POSTFIX, "Special Forces Barracks train your troops for unconventional missions.");
        textMapping.put(SPECIAL_FORCES_BARRACKS + UNITS_POSTFIX, "Trainers");

        textMapping.put(LIGHT_FACTORY + DESCRIPTION_POSTFIX, "Light Factories build light vehicles. Though minimally protected, they are essential to success in battle!");
        textMapping.put(LIGHT_FACTORY + UNITS_POSTFIX, "Trainers");

        textMapping.put(HEAVY_FACTORY + DESCRIPTION_POSTFIX, "Heavy Factories build tanks, the key component of modern armies. \nTanks are protected by armor and fulfill a fire-and-maneuver role.");
        textMapping.put(HEAVY_FACTORY + UNITS_POSTFIX, "Trainers");

        textMapping.put(AIR_PORT + DESCRIPTION_POSTFIX, "Airports provide planes designed for air-to-air or air-to-ground combat. \nThe hallmarks of a fighter are its speed, maneuverability, and small size!");
        textMapping.put(AIR_PORT + UNITS_POSTFIX, "Trainers");

        textMapping.put(SEA_PORT + DESCRIPTION_POSTFIX, "The Seaport builds light boats and destroyers. \nWield superior firepower and guided missiles in deep waters!");
        textMapping.put(SEA_PORT + UNITS_POSTFIX, "Trainers");

        //ENGINEERS
        textMapping.put(INTELLIGENCE_CENTER + DESCRIPTION_POSTFIX, "The Intelligence Center allows you to gather intelligence on enemies. \nUse it to know your enemy.");
        textMapping.put(INTELLIGENCE_CENTER + UNITS_POSTFIX, "Engineers");

        textMapping.put(RESEARCH_LABS + DESCRIPTION_POSTFIX, "Research Labs can develop new and futuristic attack units. \nThis will give you a huge advantage in battle.");
        textMapping.put(RESEARCH_LABS + UNITS_POSTFIX, "Engineers");

        //DEFENSE
        textMapping.put(BUNKER + DESCRIPTION_POSTFIX, "Bunkers defend your base from spies and parachuters. \nEquipped with heavy machine guns that can shoot parachuters as they descend.");

        // Like the bunker entry above, the defense and infantry entries get only a description, so
        // for example textMapping.get(BUNKER + UNITS_POSTFIX) returns null.
        textMapping.put(COUNTER_RAM + DESCRIPTION_POSTFIX, "Watch Towers defend your base from spies and parachuters. Vigilant guards can detect any threat from their elevated position.");

        textMapping.put(ANTI_AIRCRAFT + DESCRIPTION_POSTFIX, "Anti Aircraft provide defense against all manner of enemy attack planes. Position them wisely to get efficient coverage.");

        textMapping.put(PARACHUTER + DESCRIPTION_POSTFIX, "Parachuters can deploy anywhere on the battlefield. They will strike hard and effectively.");

        textMapping.put(SPY + DESCRIPTION_POSTFIX, "One of the most effective ways to gather data and information about the enemy.");

        //BALLISTIC MISSILES
        textMapping.put(MUSUDAN_MISSILE + DESCRIPTION_POSTFIX, "A single-stage intermediate-range ballistic missile.");
        textMapping.put(H14_MISSILE + DESCRIPTION_POSTFIX, "A two-stage intercontinental ballistic missile. Accurate and powerful.");

        //AIR FORCE
        textMapping.put(SU_57 + DESCRIPTION_POSTFIX, "A single-seat, multirole fighter jet. Designed for air superiority and attack operations.");
        textMapping.put(F22_RAPTOR + DESCRIPTION_POSTFIX, "All-weather stealth tactical fighter aircraft. Has ground attack, electronic warfare, and intel-op capabilities.");
        textMapping.put(AVRON_VULCAN + DESCRIPTION_POSTFIX, "A jet-powered delta wing high-altitude strategic bomber. Relies upon high-speed, high-altitude flight to evade interception.");
        textMapping.put(MQ9_REAPER + DESCRIPTION_POSTFIX, "An unmanned aerial vehicle capable of remotely-controlled or autonomous flight operations. Will help to reveal enemy territory.");
        textMapping.put(RQ4_GLOBAL_HAWK + DESCRIPTION_POSTFIX, "An unmanned surveillance aircraft. Will help you shine a light on enemy secrets.");

        //NAVAL FORCE
        textMapping.put(FOSTER + DESCRIPTION_POSTFIX, "A Spruance-class destroyer. Capable of firing accurate missiles at land targets");
        textMapping.put(KIDD_DESTROYER + DESCRIPTION_POSTFIX, "An advanced multipurpose ship. Capable of shooting ballistic missiles at land targets.");
        textMapping.put(CVN_78_SUPER_CARRIER + DESCRIPTION_POSTFIX, "The  largest warship ever built. Can supply heavy air support.");

        //SPECIAL OPERATIONS
        textMapping.put(SATELITE_SCAN + DESCRIPTION_POSTFIX, "An Earth Observation Satellite that provides continuous surveillance and a clear view of enemy units.");
        textMapping.put(PARACHUTE_VEHICLE + DESCRIPTION_POSTFIX, "An Armoured vehicle deployed from a stealth jet with heavy destruction capabilities.");

        //FIRE POWER
        textMapping.put(STEALTH_STRIKE + DESCRIPTION_POSTFIX, "Stealth aircraft are designed to avoid detection using a variety of technologies. Bombs will fall like rain drops.");
        // The key is built from NUCLEAR_BOMB, so it reads "Nuclear Bomber_DESCRIPTION", and a
        // lookup built from NUCLEAR_BOMBER would miss it.
        textMapping.put(NUCLEAR_BOMB + DESCRIPTION_POSTFIX, "Derives its destructive force from nuclear reactions, in efficient weapon for destroying a large number of units.");
        textMapping.put(SEA_COMANDO_STRIKE + DESCRIPTION_POSTFIX, "A stealth commando weapon that can destroy multiple targets accurately.");

        //UNIT TYPES
        textMapping.put(Army.UnitCategory.INFANTRY_CORPS.name(), "Infantry Corps");
        // Unit category labels are keyed by the bare enum constant name with no postfix, so
        // INFANTRY_CORPS maps to "Infantry Corps". Renaming an Army.UnitCategory constant changes
        // its key and loses its label.
        textMapping.put(Army.UnitCategory.ARTILLERY_CORPS.name(), "Artillery Corps");
        textMapping.put(Army.UnitCategory.ARMOURED_CORPS.name(), "Armoured Corps");
        textMapping.put(Army.UnitCategory.AIR_FORCE.name(), "Air Force");
        textMapping.put(Army.UnitCategory.NAVAL_FORCE.name(), "Naval Force");
    }
}
