/*
 * An empty final class in the library package with no members.
 */
package com.wo.webcam.lib;

public final class ResourceStub {

}
