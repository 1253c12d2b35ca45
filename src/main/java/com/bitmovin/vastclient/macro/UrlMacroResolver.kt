/*
 * Expands macro placeholders in a URL for a given context. resolve gathers the macro names found
 * in the URL and pairs each with a supplied macro valid in that context. It then lets
 * dynamicMacroProvider produce the final set and adds CACHEBUSTING and TIMESTAMP defaults. Last,
 * it substitutes every macro that has values.
 */
package com.bitmovin.vastclient.macro

import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import kotlin.random.Random

internal class UrlMacroResolver(
    private val urlEncoder: MacroProviderFactory,
    private val dynamicMacroProvider: VastMacroProvider
) : MacroResolver {


    private fun findMacroNames(url: String): Set<String> {
        return MacroPattern.regex()
            .findAll(url)
            .mapNotNull(::extractMacroName)
            .toSet()
    }


    private fun extractMacroName(it: MatchResult) = it.groupValues.getOrNull(1)

    override fun resolve(url: String, context: MacroContext, macros: Set<Macro>): String {
        var urlWithMacros = url

        // Macros not registered for this context supply no values, even when their name appears in
        // the URL.
        val filteredMacros = macros.filter { it.contexts.contains(context) }

        val macrosFromUrl = findMacroNames(url).map { macroName ->
            val macro = filteredMacros.find { it.name == macroName }
            // Names with no matching macro still go on, with empty values and the current context,
            // so the provider can fill them.
            Macro.create(macroName, macro?.values ?: listOf(), macro?.contexts ?: listOf(context))
        }.toSet()

        val providedMacros = dynamicMacroProvider.getMacros(macrosFromUrl, context)
        val macrosToResolve = addDefaultMacros(macros = providedMacros)

        // Macros still without values are skipped, leaving their placeholders in the URL.
        macrosToResolve.filter { it.values.isNotEmpty() }.forEach { macro ->
            val values =
                macro.values.joinToString(separator = ",") { urlEncoder.encode(it) }

            urlWithMacros = urlWithMacros
                .replace("[${macro.name}]", values)
                .replace("%5B${macro.name}%5D", values)
        }
        return urlWithMacros
    }

    // Adds CACHEBUSTING and TIMESTAMP when they are absent or present without values.
    private fun addDefaultMacros(macros: Set<Macro>): Collection<Macro> {
        val macrosMap = macros.associateBy { it.name }.toMutableMap()

        val cacheBusting = macrosMap["CACHEBUSTING"]
        if (!macrosMap.containsKey("CACHEBUSTING") || (cacheBusting?.values?.isEmpty() == true)) {
            // nextInt excludes the upper bound, so the value is eight digits, from 10000000 to
            // 99999998.
            val cacheBustingValue = Random.nextInt(10000000, 99999999)
            macrosMap["CACHEBUSTING"] = Macro.CacheBusting(cacheBustingValue)
        }
        val timestamp = macrosMap["TIMESTAMP"]
        if (!macrosMap.containsKey("TIMESTAMP") || (timestamp?.values?.isEmpty() == true)) {
            macrosMap["TIMESTAMP"] = Macro.Timestamp()
        }

        return macrosMap.values
    }
}
