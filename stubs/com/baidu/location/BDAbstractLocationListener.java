// Stand-in for the Baidu location SDK: the listener base class the callers extend.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
