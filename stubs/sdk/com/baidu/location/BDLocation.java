// Stands in for the Baidu location SDK's fix (com.baidu.location.BDLocation), which no registry
// serves; this build has no location SDK, so no fix is ever made.
package com.baidu.location;

public class BDLocation {
}
