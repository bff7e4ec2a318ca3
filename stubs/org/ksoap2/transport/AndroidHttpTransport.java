// Stand-in for the ksoap2 library (org.ksoap2): a small SOAP 1.1 client over HttpURLConnection; only the members Laboris calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class AndroidHttpTransport {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final String url;
    /**
     * Ignored: the ksoap2 transport keeps the request and response XML for later reading when
     * debug is set, and this stub keeps neither.
     */
    public boolean debug;

    public AndroidHttpTransport(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        // Always writes SOAP 1.1 namespaces and never reads envelope.version, whereas ksoap2 picks
        // the envelope namespace from the version, for example SOAP 1.2 for VER12.
        StringBuilder xml = new StringBuilder("<v:Envelope xmlns:i=\"" + XSI + "\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<v:Header /><v:Body>");
        SoapObject request = (SoapObject) envelope.bodyOut;
        xml.append("<").append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\" id=\"o0\" c:root=\"1\">");
        writeProperties(xml, request);
        xml.append("</").append(request.getName()).append("></v:Body></v:Envelope>");
        byte[] body = xml.toString().getBytes("UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction);
            conn.setRequestProperty("Connection", "close");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = conn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR ? conn.getErrorStream() : conn.getInputStream();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc;
            try {
                doc = factory.newDocumentBuilder().parse(in);
            } catch (Exception e) {
                // Parse failures come out as IOException here, while ksoap2 reports a malformed
                // response with XmlPullParserException.
                throw new IOException(e.toString());
            } finally {
                in.close();
            }
            Element answer = firstChild(child(doc.getDocumentElement(), "Body"));
            // A fault is thrown as an IOException carrying the faultstring, whereas ksoap2 stores
            // the fault in bodyIn for the envelope to raise later.
            if ("Fault".equals(answer.getLocalName())) {
                Element fault = child(answer, "faultstring");
                throw new IOException(fault == null ? "SOAP Fault" : fault.getTextContent());
            }
            envelope.bodyIn = toSoapObject(answer, answer.getLocalName());
        } finally {
            conn.disconnect();
        }
    }

    private static void writeProperties(StringBuilder xml, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            xml.append("<").append(name);
            if (value == null) {
                xml.append(" i:null=\"true\" />");
                continue;
            }
            if (value instanceof Integer) xml.append(" i:type=\"d:int\"");
            else if (value instanceof String) xml.append(" i:type=\"d:string\"");
            xml.append(">");
            if (value instanceof SoapObject) writeProperties(xml, (SoapObject) value);
            else xml.append(escape(value.toString()));
            xml.append("</").append(name).append(">");
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static SoapObject toSoapObject(Element element, String name) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), name);
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            Element e = (Element) n;
            Object value;
            if ("true".equals(e.getAttributeNS(XSI, "nil"))) value = null;
            else if (firstChild(e) != null) value = toSoapObject(e, "anyType");
            else if (e.getTextContent().length() > 0) value = new SoapPrimitive(e.getNamespaceURI(), "anyType", e.getTextContent());
            else value = new SoapObject(e.getNamespaceURI(), "anyType");
            object.addProperty(e.getLocalName(), value);
        }
        return object;
    }

    private static Element firstChild(Element element) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
        }
        return null;
    }

    private static Element child(Element element, String localName) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())) return (Element) n;
        }
        return null;
    }
}
