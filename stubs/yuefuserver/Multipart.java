/*
 * Part of the stand-in for the yuefu backend (see YuefuServer): reads a multipart/form-data request body
 * (RFC 7578), as the app's uploads send it: text parts (the "api" JSON) and file parts ("files").
 */
package yuefuserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

	static class Part {
		String name, filename, type;
		byte[] data;
	}

	final Map<String, String> texts = new HashMap<String, String>();
	final List<Part> files = new ArrayList<Part>();

	Multipart(byte[] body, String contentType) {
		Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!b.find())
			return;
		byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		// the first delimiter may start the body without the leading CRLF
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
		while (pos >= 0) {
			int start = pos + delim.length - 2;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-'))
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd);
			if (next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			Part p = new Part();
			p.name = param(head, "(?i)[; ]name=\"([^\"]*)\"");
			p.filename = param(head, "(?i)filename=\"([^\"]*)\"");
			p.type = param(head, "(?im)^content-type:\\s*([^;\\r\\n]+)");
			p.data = Arrays.copyOfRange(body, headEnd + 4, next);
			// A file part with no bytes, as browsers send for a file input left empty, is dropped
			// rather than kept as an upload.
			if (p.filename == null)
				texts.put(p.name, new String(p.data, StandardCharsets.UTF_8));
			else if (p.data.length > 0)
				files.add(p);
			pos = next + 2;
		}
	}

	private static String param(String head, String regex) {
		Matcher m = Pattern.compile(regex).matcher(head);
		return m.find() ? m.group(1).trim() : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
