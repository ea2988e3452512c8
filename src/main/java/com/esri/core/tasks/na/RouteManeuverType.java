/*
 * Maps each turn-by-turn maneuver to the text code the routing service uses; toString returns that
 * code rather than the constant name, and fromString turns a code back into a constant.
 */
package com.esri.core.tasks.na;

public enum RouteManeuverType {
	UNKNOWN("esriDMTUnknown"),
	STOP("esriDMTStop"),
	STRAIGHT("esriDMTStraight"),
	BEAR_LEFT("esriDMTBearLeft"),
	BEAR_RIGHT("esriDMTBearRight"),
	TURN_LEFT("esriDMTTurnLeft"),
	TURN_RIGHT("esriDMTTurnRight"),
	SHARP_LEFT("esriDMTSharpLeft"),
	SHARP_RIGHT("esriDMTSharpRight"),
	U_TURN("esriDMTUTurn"),
	FERRY("esriDMTFerry"),
	ROUNDABOUT("esriDMTRoundabout"),
	HIGHWAY_MERGE("esriDMTHighwayMerge"),
	HIGHWAY_EXIT("esriDMTHighwayExit"),
	HIGHWAY_CHANGE("esriDMTHighwayChange"),
	FORK_CENTER("esriDMTForkCenter"),
	FORK_LEFT("esriDMTForkLeft"),
	FORK_RIGHT("esriDMTForkRight"),
	DEPART("esriDMTDepart"),
	TRIP_ITEM("esriDMTTripItem"),
	END_OF_FERRY("esriDMTEndOfFerry"),
	RAMP_RIGHT("esriDMTRampRight"),
	RAMP_LEFT("esriDMTRampLeft"),
	TURN_LEFT_RIGHT("esriDMTTurnLeftRight"),
	TURN_RIGHT_LEFT("esriDMTTurnRightLeft"),
	TURN_RIGHT_RIGHT("esriDMTTurnRightRight"),
	TURN_LEFT_LEFT("esriDMTTurnLeftLeft"),
	PEDESTRIAN_RAMP("esriDMTPedestrianRamp"),
	ELEVATOR("esriDMTElevator"),
	ESCALATOR("esriDMTEscalator"),
	STAIRS("esriDMTStairs"),
	DOOR_PASSAGE("esriDMTDoorPassage");

	RouteManeuverType(String value){
		mValue = value;
	}
	
	public String toString(){
		return mValue;
	}
	
	String mValue;
	
	/**
	 * Linear, case-sensitive match on the code; returns null, not UNKNOWN, when nothing matches,
	 * including for null input.
	 */
	public static RouteManeuverType fromString(String suggestedType){
		for( RouteManeuverType type :  values() ){
			if  (type.mValue.equals(suggestedType)){
				return type;
			}
		}
		return null;
	}

}
