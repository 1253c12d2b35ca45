// Stands in for the AI assistant's chat server (ai-assistant.example): a plain chat page, which the assistant's checkout hands out on this server.
package localserver;

import java.io.IOException;

/** GET /ai-assistant.example/chat: the assistant's chat page, which A_AIAssistant shows (the checkout's stream of AI_ASSISTANT in data/checkout.json). */
public class AIAssistantRoutes implements LocalServer.Part {
    @Override
    public void register(LocalServer server) throws IOException {
        server.on("GET", "/ai-assistant.example/chat", r -> LegacyRoutes.html("<h1>AI assistant</h1><p>Ask me what to watch.</p>"));
    }
}
