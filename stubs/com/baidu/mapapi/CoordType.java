// Stand-in for the Baidu map SDK's coordinate types. The stand-ins pass the platform's coordinates
// on unchanged, whichever type is set.
package com.baidu.mapapi;

public enum CoordType {
    GCJ02
}
