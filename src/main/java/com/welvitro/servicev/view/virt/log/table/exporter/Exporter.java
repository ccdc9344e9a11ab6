package com.welvitro.servicev.view.virt.log.table.exporter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welvitro.ready.core.Logging;
import com.welvitro.servicev.view.virt.log.table.TransactionLogItem;
import com.welvitro.servicev.view.virt.log.table.model.TransactionLogData;

import java.io.File;
import java.io.IOException;

/**
 * Writes an exported transaction log to a file; true when it was written.
 */
public interface Exporter {
    boolean export(TransactionLogData data, File file);

    final class Factory {
        private Factory() {
        }

        /**
         * The exporter for a file extension; JSON is the only format, so every extension gets it.
         */
        public static Exporter getExporter(String extension) {
            return new JsonExporter();
        }
    }

    /**
     * The log as one JSON object: the virt, the user, the licences and the rows with their timestamps.
     */
    class JsonExporter implements Exporter {
        @Override
        public boolean export(TransactionLogData data, File file) {
            ObjectMapper mapper = new ObjectMapper();
            // Jackson writes a null string as JSON null, so a missing user or virt id still
            // appears as a key.
            ObjectNode log = mapper.createObjectNode().put("virtualName", data.getVirtualName()).put("virtualId", data.getVirtualId())
                    .put("user", data.getUser());
            // putArray attaches the array before anything is added, so "licenses" is present as []
            // when no licence qualifies; keys keep this insertion order.
            data.getLicenses().forEach(log.putArray("licenses")::add);
            ArrayNode rows = log.putArray("transactions");
            for (TransactionLogItem item : data.getRows()) {
                // Rows without message data get timestamp 0 instead of failing on null.
                rows.addObject().put("incoming", item.getIncoming()).put("outgoing", item.getOutgoing()).put("error", item.isError())
                        .put("timestamp", item.getData() == null ? 0 : item.getData().getTimestamp());
            }
            // A write failure is logged and returned as false; no exception reaches the caller.
            try {
                mapper.writerWithDefaultPrettyPrinter().writeValue(file, log);
                return true;
            } catch (IOException e) {
                Logging.logError(e);
                return false;
            }
        }
    }
}
