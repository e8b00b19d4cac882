// Stand-in for AMap's com.autonavi.tbt.TrafficFacilityInfo (navigation SDK): a listener argument
// that the navigation stand-in never sends.
package com.autonavi.tbt

class TrafficFacilityInfo
