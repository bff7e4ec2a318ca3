// Stand-in for the ksoap2 library (org.ksoap2): a SOAP element with named properties; only the members Laboris calls.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * Equality is by identity here, unlike ksoap2's SoapObject, which compares name, namespace and
 * properties.
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(String name) {
        int index = names.indexOf(name);
        if (index < 0) throw new RuntimeException("illegal property: " + name);
        return values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append("{");
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i)).append("=").append(values.get(i)).append("; ");
        }
        return sb.append("}").toString();
    }
}
