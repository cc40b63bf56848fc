package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope (the library is not served here). Writes the
 * request SoapObject as a SOAP 1.1 envelope and reads a response envelope back: the Body's first
 * element becomes bodyIn, a SoapObject whose child elements are properties (nested SoapObjects for
 * elements with element children, the text for leaves). A Fault in the Body is thrown as an
 * IOException carrying the faultstring.
 * With dotNet set, the request's parameters are written in the method's namespace and without
 * type attributes, as .NET services expect; otherwise unqualified with xsi:type.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String writeRequest() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV_NS_11)
                .append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\">");
        sb.append("<v:Header />");
        sb.append("<v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject request = (SoapObject) bodyOut;
            if (dotNet) {
                sb.append('<').append(request.getName()).append(" xmlns=\"")
                        .append(escape(request.getNamespace())).append("\">");
                writeProperties(sb, request);
                sb.append("</").append(request.getName()).append('>');
            } else {
                sb.append("<n0:").append(request.getName()).append(" xmlns:n0=\"")
                        .append(escape(request.getNamespace())).append("\">");
                writeProperties(sb, request);
                sb.append("</n0:").append(request.getName()).append('>');
            }
        }
        sb.append("</v:Body>");
        sb.append("</v:Envelope>");
        return sb.toString();
    }

    private void writeProperties(StringBuilder sb, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            sb.append('<').append(name);
            if (value == null) {
                sb.append(" i:nil=\"true\" />");
                continue;
            }
            if (!dotNet && !(value instanceof SoapObject)) {
                sb.append(" i:type=\"d:").append(xsdType(value)).append('"');
            }
            sb.append('>');
            if (value instanceof SoapObject) {
                writeProperties(sb, (SoapObject) value);
            } else {
                sb.append(escape(String.valueOf(value)));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    public void parseResponse(byte[] xml) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new IOException("Bad SOAP response: " + e.getMessage(), e);
        }
        Element body = firstChild(document.getDocumentElement(), "Body");
        if (body == null) {
            throw new IOException("SOAP response has no Body");
        }
        Element content = firstChild(body, null);
        if (content == null) {
            bodyIn = null;
            return;
        }
        // A fault arrives as a plain IOException with the faultstring in its message, while ksoap2
        // throws SoapFault, a subclass of IOException whose faultcode and faultstring fields a
        // caller can read.
        if ("Fault".equals(localName(content))) {
            Element faultString = firstChild(content, "faultstring");
            throw new IOException("SOAP Fault: "
                    + (faultString != null ? faultString.getTextContent() : content.getTextContent()));
        }
        bodyIn = read(content);
    }

    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            Element child = (Element) n;
            if ("true".equals(child.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
                object.addProperty(localName(child), null);
            } else if (firstChild(child, null) != null) {
                object.addProperty(localName(child), read(child));
            } else {
                // A leaf's text is stored as a plain String, while ksoap2 stores a SoapPrimitive
                // here; toString gives the same text either way, but a check for SoapPrimitive
                // never matches in this stub.
                object.addProperty(localName(child), child.getTextContent());
            }
        }
        return object;
    }

    /** The first child element, of the given local name or of any name when name is null. */
    private static Element firstChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }
}
