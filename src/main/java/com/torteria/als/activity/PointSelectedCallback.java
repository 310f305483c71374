/*
 * Kotlin function object given to the shipment list adapter. When a delivery point is picked, it
 * stores the point on the activity and then sets whether the confirm button is enabled.
 */
package com.torteria.als.activity;

import android.widget.Button;

import com.torteria.als.ids.ViewIds;
import model.DeliveryPoint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PointSelectedCallback extends Lambda<Unit> implements Function1<DeliveryPoint, Unit> {
    final ShipmentPuntiRitiroActivity activity;

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(DeliveryPoint deliveryPoint) {
        applyPoint(deliveryPoint);
        return Unit.INSTANCE;
    }

    PointSelectedCallback(ShipmentPuntiRitiroActivity shipmentPuntiRitiroActivity) {
        // The arity of 1 matches invoke's single DeliveryPoint argument.
        super(1);
        this.activity = shipmentPuntiRitiroActivity;
    }

    public final void applyPoint(DeliveryPoint deliveryPoint) {
        this.activity.setDeliveryPoint(deliveryPoint);
        Button button = (Button) this.activity.findCachedViewById(ViewIds.CONFIRM_BUTTON);
        if (button == null) {
            return;
        }
        // Reads the point back after storing it, so passing null disables confirm again.
        button.setEnabled(this.activity.getDeliveryPoint() != null);
    }
}
