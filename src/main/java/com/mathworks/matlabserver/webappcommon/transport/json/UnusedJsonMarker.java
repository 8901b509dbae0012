/*
 * Declares an empty package-private class with no members.
 */
package com.mathworks.matlabserver.webappcommon.transport.json;

class UnusedJsonMarker {
}
