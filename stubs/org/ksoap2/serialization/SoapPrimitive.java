// Stand-in for the ksoap2 library (org.ksoap2): a text value of a SOAP answer; only the members Laboris calls.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    /**
     * Namespace and name are dropped in this stub, unlike ksoap2, whose SoapPrimitive keeps them
     * for getNamespace and getName.
     */
    public SoapPrimitive(String namespace, String name, String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
