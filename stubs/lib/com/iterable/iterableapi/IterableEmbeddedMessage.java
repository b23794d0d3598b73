// Replacement for the Iterable Android SDK's IterableEmbeddedMessage (com.iterable:iterableapi), which
// no registry serves: one embedded message as the Iterable server sends it. No server sends any here.
package com.iterable.iterableapi;

public class IterableEmbeddedMessage {
    private final Metadata metadata;
    private final Elements elements;

    IterableEmbeddedMessage(Metadata metadata, Elements elements) {
        this.metadata = metadata;
        this.elements = elements;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Elements getElements() {
        return elements;
    }

    public static class Metadata {
        private final String messageId;
        private final long placementId;
        private final Integer campaignId;

        Metadata(String messageId, long placementId, Integer campaignId) {
            this.messageId = messageId;
            this.placementId = placementId;
            this.campaignId = campaignId;
        }

        public String getMessageId() {
            return messageId;
        }

        public long getPlacementId() {
            return placementId;
        }

        public Integer getCampaignId() {
            return campaignId;
        }
    }

    public static class Elements {
        private final String mediaUrl;
        private final DefaultAction defaultAction;

        Elements(String mediaUrl, DefaultAction defaultAction) {
            this.mediaUrl = mediaUrl;
            this.defaultAction = defaultAction;
        }

        /** The message's image. */
        public String getMediaUrl() {
            return mediaUrl;
        }

        /** What a tap on the message does. */
        public DefaultAction getDefaultAction() {
            return defaultAction;
        }
    }

    public static class DefaultAction {
        private final String data;

        DefaultAction(String data) {
            this.data = data;
        }

        /** The URL that the tap opens. */
        public String getData() {
            return data;
        }
    }
}
