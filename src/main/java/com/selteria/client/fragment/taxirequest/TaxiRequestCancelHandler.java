package com.selteria.client.fragment.taxirequest;

/**
 * Handler of the taxi cancellation dialog; its dismiss listener reads nothing from it.
 */
class TaxiRequestCancelHandler {
}
